package com.mirivex.shop.android.fcm;

import android.content.Context;

import com.mirivex.shop.android.app_base.SimpelApplication;

import java.util.Map;

public class SimpelPushReceiver {
    private static final String TAG = "SimpelPushReceiver";


    /**
     * Stores the token under "fcm_token", replacing any earlier value. context is not used.
     */
    public void updatePushNotificationToken(Context context, String refreshedToken) {
        SimpelApplication.getInstance().getPreferenceManager().putString("fcm_token", refreshedToken);
    }


    public static void handleDataMessage(Context context, Map<String, String> data) {
    }


}
