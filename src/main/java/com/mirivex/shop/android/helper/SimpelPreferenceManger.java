package com.mirivex.shop.android.helper;

import android.content.SharedPreferences;

/**
 * Thin wrapper around the app's "simpel_preference" file. Absent strings read as "", since the
 * callers URL-encode the value straight away.
 */
public class SimpelPreferenceManger {

    private final SharedPreferences sharedPreferences;

    public SimpelPreferenceManger(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public String getStringValue(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
