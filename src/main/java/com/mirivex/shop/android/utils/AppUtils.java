/*
 * Static lookups of the shop's per-build values. Most read string resources through the given
 * Context, the package name comes from the Context itself, and the launcher icon is a fixed mipmap
 * id that does not depend on the Context passed in.
 */
package com.mirivex.shop.android.utils;

import android.content.Context;

import com.mirivex.shop.android.R;

/**
 * The shop's own values (white-label settings), read from resources.
 */
public class AppUtils {

    /**
     * Returns the shop_id string resource as stored; no parsing to a number happens here.
     */
    public static String getShopId(Context context) {
        return context.getString(R.string.shop_id);
    }

    public static int getLauncherIcon(Context context) {
        return R.mipmap.ic_launcher;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public static String getRazorPayKey(Context context) {
        return context.getString(R.string.razorpay_key);
    }

    public static String getRazorPaySecret(Context context) {
        return context.getString(R.string.razorpay_secret);
    }
}
