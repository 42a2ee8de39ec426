/*
 * Fills the nine view fields of a ReturnAdapter.ReturnViewHolder by looking each one up by id in a
 * row view, and empties them again on unbind. The constructor does every lookup at once, so the
 * row layout must contain each listed id with a matching view type. Unbind may be called only once
 * per instance.
 */
package com.mirivex.shop.android.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.ui.VerticalTextView;

public class ReturnAdapter$ReturnViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; unbind sets it to null so that a second unbind can be
   * detected.
   */
  private ReturnAdapter.ReturnViewHolder target;

  @UiThread
  public ReturnAdapter$ReturnViewHolder_ViewBinding(ReturnAdapter.ReturnViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes the lookup fail with
    // an exception naming the quoted field, so the holder never starts out with a null view.
    target.textViewSaleId = Utils.findRequiredViewAsType(source, R.id.my_order_list_sale_id, "field 'textViewSaleId'", TextView.class);
    target.textViewSaleCode = Utils.findRequiredViewAsType(source, R.id.my_order_list_sale_code, "field 'textViewSaleCode'", TextView.class);
    target.textViewPaymentType = Utils.findRequiredViewAsType(source, R.id.my_order_list_payment_type, "field 'textViewPaymentType'", TextView.class);
    target.textViewPaymentStatus = Utils.findRequiredViewAsType(source, R.id.my_order_list_payment_status, "field 'textViewPaymentStatus'", TextView.class);
    target.textViewGrandTotal = Utils.findRequiredViewAsType(source, R.id.my_order_list_grand_total, "field 'textViewGrandTotal'", TextView.class);
    target.textViewOrderDate = Utils.findRequiredViewAsType(source, R.id.my_order_list_order_date, "field 'textViewOrderDate'", TextView.class);
    target.verticalTextViewDeliveryStatus = Utils.findRequiredViewAsType(source, R.id.my_order_list_delivery_status, "field 'verticalTextViewDeliveryStatus'", VerticalTextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.myorders_cardview, "field 'cardView'", CardView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.my_order_list_relative_layout, "field 'relativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReturnAdapter.ReturnViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields drops this binding's hold on the holder even while
    // the fields are still being reset.
    this.target = null;

    target.textViewSaleId = null;
    target.textViewSaleCode = null;
    target.textViewPaymentType = null;
    target.textViewPaymentStatus = null;
    target.textViewGrandTotal = null;
    target.textViewOrderDate = null;
    target.verticalTextViewDeliveryStatus = null;
    target.cardView = null;
    target.relativeLayout = null;
  }
}
