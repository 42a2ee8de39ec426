/*
 * Supplies the backend base URL, picking one of two fixed hosts by Simpel.getDebug(), and builds
 * the image base URL from it.
 */
package com.mirivex.shop.android.utils;

import com.mirivex.shop.android.app_base.Simpel;

public class RestUtils {

    public static final String SUCCESS = "success";

    public static String getBaseUrl() {
        if (Simpel.getDebug())
            return "http://203.0.113.10/";
        else
            return "http://shop-backend.example/";
    }

    public static String getImageBaseUrl() {
        // Both base URLs end with a slash, so appending "image/" gives a prefix that relative
        // image names can follow directly.
        return getBaseUrl() + "image/";
    }
}
