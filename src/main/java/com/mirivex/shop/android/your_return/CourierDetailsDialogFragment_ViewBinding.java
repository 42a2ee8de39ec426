/*
 * Connects CourierDetailsDialogFragment to its inflated layout. The constructor finds the two text
 * inputs, the file-name label and both buttons in the source view, then assigns the three views to
 * the fragment's fields. It also routes each button's clicks to handleClickEvent. unbind reverses
 * every assignment and listener and can succeed only once.
 */
package com.mirivex.shop.android.your_return;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class CourierDetailsDialogFragment_ViewBinding implements Unbinder {
  private CourierDetailsDialogFragment target;

  private View view2131427448;

  private View view2131427451;

  @UiThread
  public CourierDetailsDialogFragment_ViewBinding(final CourierDetailsDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong type, naming the field in the
    // message.
    target.enterCourierName = Utils.findRequiredViewAsType(source, R.id.enter_courier_name, "field 'enterCourierName'", EditText.class);
    target.trackingNumber = Utils.findRequiredViewAsType(source, R.id.enter_tracking_number, "field 'trackingNumber'", EditText.class);
    target.fileNameLabel = Utils.findRequiredViewAsType(source, R.id.courier_file_name_label, "field 'fileNameLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.courier_choose_file_button, "method 'handleClickEvent'");
    // Kept so unbind can remove this listener later.
    view2131427448 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.courier_send_button, "method 'handleClickEvent'");
    view2131427451 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourierDetailsDialogFragment target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enterCourierName = null;
    target.trackingNumber = null;
    target.fileNameLabel = null;

    view2131427448.setOnClickListener(null);
    view2131427448 = null;
    view2131427451.setOnClickListener(null);
    view2131427451 = null;
  }
}
