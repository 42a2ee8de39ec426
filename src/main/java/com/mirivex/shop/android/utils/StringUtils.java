/*
 * Returns the first character of a string as a String, or an empty string for null or empty input.
 */
package com.mirivex.shop.android.utils;

import android.text.TextUtils;

public class StringUtils {

    public static String getFirstCharOfString(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        return String.valueOf(string.charAt(0));
    }
}
