/*
 * Binds the check box and label views of a ChangeCategoryViewHolder from its row view, and clears
 * them again on unbind. findRequiredViewAsType throws if either id is missing from the view or
 * names a view of a different type.
 */
package com.mirivex.shop.android.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class ChangeCategoryExpandableAdapter$ChangeCategoryViewHolder_ViewBinding implements Unbinder {
    private ChangeCategoryExpandableAdapter.ChangeCategoryViewHolder target;

    @UiThread
    public ChangeCategoryExpandableAdapter$ChangeCategoryViewHolder_ViewBinding(ChangeCategoryExpandableAdapter.ChangeCategoryViewHolder target, View source) {
        this.target = target;

        target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box_change_category, "field 'checkBox'", CheckBox.class);
        target.categoryName = Utils.findRequiredViewAsType(source, R.id.label_change_category, "field 'categoryName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeCategoryExpandableAdapter.ChangeCategoryViewHolder target = this.target;
        // unbind sets target to null, so a second call fails here rather than silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkBox = null;
        target.categoryName = null;
    }
}
