/*
 * Binds a MasterCategoryFragment's views and one dimension resource into the fragment's fields,
 * and routes clicks on the submit button to the fragment's onSubmitClick. The constructor looks up
 * each view by id inside the given source view and fails if a required one is absent. unbind later
 * clears those fields and detaches the click listener. unbind may run only once per binding; a
 * second call throws.
 */
package com.mirivex.shop.android.master_category;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mirivex.shop.android.R;

public class MasterCategoryFragment_ViewBinding implements Unbinder {
  private MasterCategoryFragment target;

  /**
   * Keeps the submit button so that unbind can remove its listener.
   */
  private View view7f0800cc;

  @UiThread
  public MasterCategoryFragment_ViewBinding(final MasterCategoryFragment target, View source) {
    this.target = target;

    View view;
    target.shimmerRecyclerView = Utils.findRequiredViewAsType(source, R.id.master_category_recycler_view, "field 'shimmerRecyclerView'", ShimmerRecyclerView.class);
    target.emptyLabel = Utils.findRequiredViewAsType(source, R.id.master_category_empty_label, "field 'emptyLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.master_category_submit_button, "field 'submitButton' and method 'onSubmitClick'");
    target.submitButton = Utils.castView(view, R.id.master_category_submit_button, "field 'submitButton'", Button.class);
    view7f0800cc = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubmitClick(clickedView);
      }
    });
    Context context = source.getContext();
    // Reads the margin in whole pixels, converted from the dimension resource for the current
    // screen density.
    target.recyclerViewMargin = context.getResources().getDimensionPixelSize(R.dimen.recycler_view_margin);
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterCategoryFragment target = this.target;
    // A null target means unbind already ran, so the listener is not cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shimmerRecyclerView = null;
    target.emptyLabel = null;
    target.submitButton = null;

    view7f0800cc.setOnClickListener(null);
    view7f0800cc = null;
  }
}
