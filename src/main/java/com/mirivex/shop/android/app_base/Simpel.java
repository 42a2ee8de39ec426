/*
 * Holds a process-wide debug flag that stays false until enableDebug sets it and is read through
 * getDebug.
 */
package com.mirivex.shop.android.app_base;

public class Simpel {
    private static boolean isDebug = false;
    
    public static void enableDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean getDebug() {
        return isDebug;
    }
}
