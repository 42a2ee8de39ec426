/*
 * Application subclass that runs once per process when the app starts. It publishes itself through
 * a static reference, starts Fabric Crashlytics crash reporting, and on Android 8.0+ registers the
 * "App Updates" notification channel. getPreferenceManager hands out wrappers over one private
 * SharedPreferences file. Code using getInstance must run after onCreate.
 */
package com.mirivex.shop.android.app_base;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.crashlytics.android.Crashlytics;
import com.mirivex.shop.android.helper.SimpelPreferenceManger;

import io.fabric.sdk.android.Fabric;

public class SimpelApplication extends Application{

    private static SimpelApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned first, so getInstance returns this object once onCreate has begun.
        // Anything calling it earlier in process start gets null.
        instance = this;

        Fabric.with(this, new Crashlytics());

        // Notification channels exist only from API 26 (O), and the method is marked @RequiresApi,
        // so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }



    /**
     * A new wrapper is built on every call, but all wrappers read and write the same private
     * "simpel_preference" file, so values saved through one are visible through the others.
     */
    public SimpelPreferenceManger getPreferenceManager() {
        return new SimpelPreferenceManger(getSharedPreferences("simpel_preference",
                Context.MODE_PRIVATE));
    }

    public static SimpelApplication getInstance() {
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {

        NotificationManager notificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id and user-visible name are both "App Updates". Notifications must post to
        // this id to use the channel's high-importance settings.
        NotificationChannel mChannel = new NotificationChannel("App Updates", "App Updates",NotificationManager.IMPORTANCE_HIGH);

        mChannel.setDescription("This channel is use to send you updates regarding this app.");

        mChannel.enableLights(true);

        mChannel.setLightColor(Color.RED);

        mChannel.enableVibration(true);

        // The platform reads this array as alternating off/on durations in milliseconds, starting
        // with a 100 ms wait before the first 200 ms vibration.
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        // onCreate runs on every launch. Creating a channel whose id already exists does not reset
        // importance or other settings the user has changed.
        notificationManager.createNotificationChannel(mChannel);

    }
}
