/*
 * Binds the toolbar view of a MasterCategoryActivity layout to the activity's toolbar field and
 * clears that field on unbind. The search root defaults to the window's decor view, so the content
 * view must be set first. A second unbind throws because target is already null.
 */
package com.mirivex.shop.android.master_category;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class MasterCategoryActivity_ViewBinding implements Unbinder {
  private MasterCategoryActivity target;

  @UiThread
  public MasterCategoryActivity_ViewBinding(MasterCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MasterCategoryActivity_ViewBinding(MasterCategoryActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.master_category_selection_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterCategoryActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
