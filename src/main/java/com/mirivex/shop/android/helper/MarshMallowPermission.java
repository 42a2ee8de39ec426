/*
 * Checks runtime permissions through ContextCompat and asks for only the ones not yet granted, in
 * a single request.
 */
package com.mirivex.shop.android.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class MarshMallowPermission {

    public static int checkPermission(Context context, String permission) {

        return ContextCompat.checkSelfPermission(context, permission);
    }


    /**
     * Returns true only when every listed permission is granted, and an empty array returns true
     * without a request. Otherwise it requests the missing ones under REQUEST_CODE and returns
     * false, so the outcome arrives later through the activity's permission result callback.
     */
    public static boolean checkMashMallowPermissions(AppCompatActivity activity, String[] permissions, int REQUEST_CODE) {
        ArrayList<String> permission_list = new ArrayList<>();

        for (String permission : permissions) {

            if (checkPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permission_list.add(permission);
            }

        }

        if (permission_list.size() == 0) {
            return true;
        } else {
            ActivityCompat.requestPermissions(activity, permission_list.toArray(new String[permission_list.size()]), REQUEST_CODE);
            return false;
        }
    }


}
