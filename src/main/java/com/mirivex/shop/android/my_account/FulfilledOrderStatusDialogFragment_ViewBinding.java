/*
 * Connects FulfilledOrderStatusDialogFragment's four view fields and both button clicks to the
 * inflated layout, and unbind undoes all of it.
 */
package com.mirivex.shop.android.my_account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class FulfilledOrderStatusDialogFragment_ViewBinding implements Unbinder {
  private FulfilledOrderStatusDialogFragment target;

  /**
   * The button views are kept so that unbind can remove their click listeners.
   */
  private View view7f0a00b8;

  private View view7f0a0215;

  @UiThread
  public FulfilledOrderStatusDialogFragment_ViewBinding(final FulfilledOrderStatusDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a missing id or a view of the wrong type fails here with the
    // quoted field or method name.
    target.enterCourierName = Utils.findRequiredViewAsType(source, R.id.enter_courier_name, "field 'enterCourierName'", EditText.class);
    target.trackingNumber = Utils.findRequiredViewAsType(source, R.id.enter_tracking_number, "field 'trackingNumber'", EditText.class);
    target.fileNameLabel = Utils.findRequiredViewAsType(source, R.id.courier_file_name_label, "field 'fileNameLabel'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.order_status_recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.courier_choose_file_button, "method 'handleClickEvent'");
    view7f0a00b8 = view;
    // The debouncing listener ignores clicks that arrive right after one it has just accepted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_status_update_button, "method 'handleClickEvent'");
    view7f0a0215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleClickEvent(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FulfilledOrderStatusDialogFragment target = this.target;
    // target is cleared first, so a second unbind call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbinding, fragment code that reads these fields gets null.
    target.enterCourierName = null;
    target.trackingNumber = null;
    target.fileNameLabel = null;
    target.recyclerView = null;

    view7f0a00b8.setOnClickListener(null);
    view7f0a00b8 = null;
    view7f0a0215.setOnClickListener(null);
    view7f0a0215 = null;
  }
}
