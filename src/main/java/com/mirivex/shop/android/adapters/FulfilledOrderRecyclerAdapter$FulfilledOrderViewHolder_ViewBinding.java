/*
 * Finds three views in a fulfilled-order row and assigns them to FulfilledOrderViewHolder: srNo
 * and productName as TextViews, and qtyInput as an EditText. Each lookup fails if its id is absent
 * or the view has another type. unbind nulls all three fields and the target, so it can run only
 * once; a second call throws IllegalStateException.
 */
package com.mirivex.shop.android.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class FulfilledOrderRecyclerAdapter$FulfilledOrderViewHolder_ViewBinding implements Unbinder {

    private FulfilledOrderRecyclerAdapter.FulfilledOrderViewHolder target;

    @UiThread
    public FulfilledOrderRecyclerAdapter$FulfilledOrderViewHolder_ViewBinding(FulfilledOrderRecyclerAdapter.FulfilledOrderViewHolder target, View source) {
        this.target = target;

            target.srNo = Utils.findRequiredViewAsType(source, R.id.sr_no_label, "field 'srNo'", TextView.class);
            target.productName = Utils.findRequiredViewAsType(source, R.id.product_name_label, "field 'productName'", TextView.class);
            target.qtyInput = Utils.findRequiredViewAsType(source, R.id.qty_label, "field 'qtyInput'", EditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FulfilledOrderRecyclerAdapter.FulfilledOrderViewHolder target = this.target;

    if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.srNo = null;
        target.productName = null;
        target.qtyInput = null;
    }
}
