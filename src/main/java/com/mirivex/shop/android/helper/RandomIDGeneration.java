package com.mirivex.shop.android.helper;

import android.content.Context;

import com.mirivex.shop.android.user_activity_recording.NavigationPOJO;
import com.mirivex.shop.android.user_activity_recording.NavigationSessionPOJO;
import com.mirivex.shop.android.user_activity_recording.UserNavigation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Session ids for the navigation log, and the recording of page visits into it.
 */
public class RandomIDGeneration {

    public static String getRandomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Saves a visit of pageName under the current session's id. Without a session (nobody logged
     * in yet) the visit is saved with no id.
     */
    public static void recordActivity(String pageName, Context context) {
        if (context == null) {
            return;
        }
        UserNavigation userNavigation = new UserNavigation(context.getApplicationContext());
        NavigationSessionPOJO session = userNavigation.findOneTableNameSession();
        NavigationPOJO navigationPOJO = new NavigationPOJO();
        navigationPOJO.setVid(session != null ? session.getRandId() : null);
        navigationPOJO.setPageName(pageName);
        navigationPOJO.setViewDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        userNavigation.save(navigationPOJO);
        userNavigation.close();
    }
}
