/*
 * Finds the TextView item_attribute_name in a row view and stores it in
 * FilterViewHolder.attributeName. unbind nulls that field and drops the target. A missing or
 * wrongly typed view fails at bind time, and unbinding twice throws IllegalStateException.
 */
package com.mirivex.shop.android.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class FilterListAdapter$FilterViewHolder_ViewBinding implements Unbinder {

    private FilterListAdapter.FilterViewHolder target;

    @UiThread
    public FilterListAdapter$FilterViewHolder_ViewBinding(FilterListAdapter.FilterViewHolder target, View source) {
        this.target = target;

            target.attributeName = Utils.findRequiredViewAsType(source, R.id.item_attribute_name, "field 'attributeName'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FilterListAdapter.FilterViewHolder target = this.target;

    if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.attributeName = null;
    }
}
