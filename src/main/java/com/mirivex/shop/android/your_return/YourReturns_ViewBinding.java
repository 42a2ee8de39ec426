/*
 * Connects a YourReturns screen to its layout: the constructor finds four required views by id and
 * stores them, plus one string resource, in the target's fields. unbind later clears the view
 * fields, and it works only once.
 */
package com.mirivex.shop.android.your_return;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;

public class YourReturns_ViewBinding implements Unbinder {
    private YourReturns target;

    @UiThread
    public YourReturns_ViewBinding(YourReturns target) {
        // This form searches the whole window's decor view, so the ids are found anywhere in the
        // activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public YourReturns_ViewBinding(YourReturns target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.your_return_toolbar, "field 'toolbar'", Toolbar.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.return_list_view, "field 'listView'", ListView.class);
        target.emptyLabel = Utils.findRequiredViewAsType(source, R.id.empty_returns_label, "field 'emptyLabel'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.return_swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // The string is read from the source view's context resources, not from the view tree.
        Context context = source.getContext();
        target.noReturnString = context.getResources().getString(R.string.no_return_request_made);
    }

    @Override
    @CallSuper
    public void unbind() {
        YourReturns target = this.target;
        // A second unbind call throws, because the target reference was set to null the first
        // time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.listView = null;
        target.emptyLabel = null;
        // noReturnString is left set; only the view references are released.
        target.swipeRefreshLayout = null;
    }
}
