/*
 * Wires FilterAttributeViewHolder.attributeName to the CheckBox with id item_sub_attribute_name in
 * a row view, and clears that field again on unbind. findRequiredViewAsType fails at once if the
 * view is missing or is not a CheckBox. unbind can run only once: a second call finds target
 * already null and throws IllegalStateException.
 */
package com.mirivex.shop.android.adapters;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class FilterAttributeListAdapter$FilterAttributeViewHolder_ViewBinding implements Unbinder {

    private FilterAttributeListAdapter.FilterAttributeViewHolder target;

    @UiThread
    public FilterAttributeListAdapter$FilterAttributeViewHolder_ViewBinding(FilterAttributeListAdapter.FilterAttributeViewHolder target, View source) {
        this.target = target;

            target.attributeName = Utils.findRequiredViewAsType(source, R.id.item_sub_attribute_name, "field 'attributeName'", CheckBox.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FilterAttributeListAdapter.FilterAttributeViewHolder target = this.target;

    if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.attributeName = null;
    }
}
