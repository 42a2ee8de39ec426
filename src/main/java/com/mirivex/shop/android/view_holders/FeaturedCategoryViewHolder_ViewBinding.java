/*
 * Connects a FeaturedCategoryViewHolder to its row layout. The constructor looks up five views by
 * id, and unbind clears them. No resource values are read here.
 */
package com.mirivex.shop.android.view_holders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class FeaturedCategoryViewHolder_ViewBinding implements Unbinder {
    private FeaturedCategoryViewHolder target;

    @UiThread
    public FeaturedCategoryViewHolder_ViewBinding(FeaturedCategoryViewHolder target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException, naming the field, if the id is absent from the
        // layout or the view there has the wrong type.
        target.viewLayout = Utils.findRequiredViewAsType(source, R.id.featured_category_row_root_layout, "field 'viewLayout'", RelativeLayout.class);
        target.titleLabel = Utils.findRequiredViewAsType(source, R.id.featured_category_row_title_label, "field 'titleLabel'", TextView.class);
        target.subTitleLabel = Utils.findRequiredViewAsType(source, R.id.featured_category_row_subtitle_label, "field 'subTitleLabel'", TextView.class);
        target.viewAllButton = Utils.findRequiredViewAsType(source, R.id.featured_category_view_all_button, "field 'viewAllButton'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.featured_category_row_product_recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FeaturedCategoryViewHolder target = this.target;
        // Calling unbind twice throws, because the first call nulls target before clearing the
        // view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewLayout = null;
        target.titleLabel = null;
        target.subTitleLabel = null;
        target.viewAllButton = null;
        target.recyclerView = null;
    }
}
