/*
 * Copies two package-name strings from resources into the target ProductDetail's fields during
 * construction. The View constructor just passes on the view's context, and unbind has nothing to
 * release.
 */
package com.mirivex.shop.android.product_detail;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.mirivex.shop.android.R;

public class ProductDetail_ViewBinding implements Unbinder {
    @UiThread
    public ProductDetail_ViewBinding(ProductDetail target) {
        this(target, target);
    }

    @UiThread
    public ProductDetail_ViewBinding(ProductDetail target, Context context) {
        Resources res = context.getResources();
        // The fields are assigned directly, so they must stay accessible from this package.
        target.whatsappPackageName = res.getString(R.string.whatsapp_package_name);
        target.facebookPackageName = res.getString(R.string.facebook_package_name);
    }

    @Deprecated
    @UiThread
    public ProductDetail_ViewBinding(ProductDetail target, View source) {
        this(target, source.getContext());
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
