/*
 * Binds a FeedActivity's toolbar, feed list, pager and progress bar to views found under a source
 * view, and copies two string resources into its fields. The one-argument constructor uses the
 * activity's window decor view as that source. unbind detaches the target and clears the four view
 * fields.
 */
package com.mirivex.shop.android.main;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class FeedActivity_ViewBinding implements Unbinder {
  private FeedActivity target;

  @UiThread
  public FeedActivity_ViewBinding(FeedActivity target) {
    // Passes the decor view on, so the activity's content view must already be set or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedActivity_ViewBinding(FeedActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.feed_toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.feed_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.feed_view_pager, "field 'viewPager'", ViewPager.class);
    target.feedProgressBar = Utils.findRequiredViewAsType(source, R.id.feed_progress_bar, "field 'feedProgressBar'", ProgressBar.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.whatsappPackageName = res.getString(R.string.whatsapp_package_name);
    target.facebookPackageName = res.getString(R.string.facebook_package_name);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedActivity target = this.target;
    // A second unbind throws here because the first one nulled target. The two string fields are
    // left as they are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.viewPager = null;
    target.feedProgressBar = null;
  }
}
