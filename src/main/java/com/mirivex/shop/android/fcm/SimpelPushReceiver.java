/*
 * Receives push-messaging events: a refreshed token is written to the application's preferences
 * under "fcm_token", and a data payload is turned into a system notification.
 * updatePushNotificationToken does not use its Context argument. A missing "title" or "message"
 * key gives a null title or text.
 */
package com.mirivex.shop.android.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.mirivex.shop.android.app_base.SimpelApplication;
import com.mirivex.shop.android.utils.AppUtils;

import java.util.Map;

public class SimpelPushReceiver {
    private static final String TAG = "SimpelPushReceiver";


    public void updatePushNotificationToken(Context context, String refreshedToken) {
        SimpelApplication.getInstance().getPreferenceManager().putString("fcm_token", refreshedToken);
    }


    /**
     * Posts the payload's "title" and "message" on the "App Updates" channel. Tapping the
     * notification opens the app's start.
     */
    public static void handleDataMessage(Context context, Map<String, String> data) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, and each call updates its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "App Updates")
                .setSmallIcon(AppUtils.getLauncherIcon(context))
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the current millisecond time cast to int, keeping only its low 32 bits, so
        // notifications posted at different times usually get different ids and stack instead of
        // replacing each other.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }


}
