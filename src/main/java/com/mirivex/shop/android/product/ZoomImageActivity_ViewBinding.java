/*
 * Binds ZoomImageActivity's views. The constructor finds the pager and the cancel image in the
 * given root and sends cancel clicks to closeActivity; unbind clears the pager field and the click
 * listener.
 */
package com.mirivex.shop.android.product;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class ZoomImageActivity_ViewBinding implements Unbinder {
  private ZoomImageActivity target;

  /**
   * The cancel view is kept so unbind can remove its listener.
   */
  private View view2131427563;

  @UiThread
  public ZoomImageActivity_ViewBinding(ZoomImageActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZoomImageActivity_ViewBinding(final ZoomImageActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.single_image_viewpager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.img_cancel, "method 'closeActivity'");
    view2131427563 = view;
    // The debouncing listener ignores rapid repeat clicks, so closeActivity is not fired twice by
    // one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoomImageActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;

    view2131427563.setOnClickListener(null);
    view2131427563 = null;
  }
}
