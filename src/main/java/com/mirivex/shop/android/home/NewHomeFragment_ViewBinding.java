/*
 * Binds the fragment's view fields to the views inflated from its layout. The constructor finds
 * each required view by id and assigns it to the target's field, and unbind sets those same fields
 * back to null, after which the fragment's null checks skip the views.
 */
package com.mirivex.shop.android.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.custom_views.LoopViewPager;

public class NewHomeFragment_ViewBinding implements Unbinder {
    private NewHomeFragment target;

    @UiThread
    public NewHomeFragment_ViewBinding(NewHomeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or has another type. The quoted
        // field name is used in that error.
        target.enterSearch = Utils.findRequiredViewAsType(source, R.id.home_search, "field 'enterSearch'", EditText.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.home_view_pager, "field 'mPager'", LoopViewPager.class);
        target.categoryProgressBar = Utils.findRequiredViewAsType(source, R.id.home_category_progress_bar, "field 'categoryProgressBar'", ProgressBar.class);
        target.categoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_page_categories_recycler_view, "field 'categoryRecyclerView'", RecyclerView.class);
        target.productProgressBar = Utils.findRequiredViewAsType(source, R.id.home_product_progress_bar, "field 'productProgressBar'", ProgressBar.class);
        target.productsRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_page_products_recycler_view, "field 'productsRecyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.home_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.home_nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewHomeFragment target = this.target;
        // A second call to unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the binding cannot be used to reach the
        // fragment again.
        this.target = null;

        // After these assignments every bound field of the fragment is null until the view is
        // bound again.
        target.enterSearch = null;
        target.mPager = null;
        target.categoryProgressBar = null;
        target.categoryRecyclerView = null;
        target.productProgressBar = null;
        target.productsRecyclerView = null;
        target.swipeRefreshLayout = null;
        target.nestedScrollView = null;
    }
}
