/*
 * Wraps Log.e and Log.d so that messages are written only while Simpel.getDebug() returns true;
 * otherwise both methods do nothing.
 */
package com.mirivex.shop.android.utils;

import android.util.Log;

import com.mirivex.shop.android.app_base.Simpel;

public class Logger {

    public static void ErrorLog(String TAG, String msg) {
        if (Simpel.getDebug()) {
            Log.e(TAG, msg);
        }
    }

    public static void DebugLog(String TAG, String msg) {
        if (Simpel.getDebug()) {
            Log.d(TAG, msg);
        }
    }
}
