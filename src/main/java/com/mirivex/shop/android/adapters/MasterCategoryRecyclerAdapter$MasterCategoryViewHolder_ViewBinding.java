/*
 * Connects MasterCategoryViewHolder's three view fields to a row: categoryLabel to a TextView, and
 * imageView and checkImage to ImageViews. Each is found by id and type-checked, failing at once if
 * absent or mismatched. unbind clears the target reference and then the three fields, so the
 * holder no longer holds those views. Calling it again throws IllegalStateException because no
 * target remains.
 */
package com.mirivex.shop.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class MasterCategoryRecyclerAdapter$MasterCategoryViewHolder_ViewBinding implements Unbinder {

    private MasterCategoryRecyclerAdapter.MasterCategoryViewHolder target;

    @UiThread
    public MasterCategoryRecyclerAdapter$MasterCategoryViewHolder_ViewBinding(MasterCategoryRecyclerAdapter.MasterCategoryViewHolder target, View source) {
        this.target = target;

            target.categoryLabel = Utils.findRequiredViewAsType(source, R.id.item_master_category_label, "field 'categoryLabel'", TextView.class);
            target.imageView = Utils.findRequiredViewAsType(source, R.id.item_master_category_image, "field 'imageView'", ImageView.class);
            target.checkImage = Utils.findRequiredViewAsType(source, R.id.item_master_check_image, "field 'checkImage'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MasterCategoryRecyclerAdapter.MasterCategoryViewHolder target = this.target;

    if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.categoryLabel = null;
        target.imageView = null;
        target.checkImage = null;
    }
}
