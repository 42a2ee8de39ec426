package com.ralvotec.creations.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mirivex.shop.android.app_base.Simpel;
import com.mirivex.shop.android.splash.Splash;

// Entry activity that hands off to the Simpel splash flow
public class RalvotecMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Debug mode is turned off before the splash launch, so the flag is already set when that
        // flow starts.
        Simpel.enableDebug(false);
        // Launch the Simpel activity
        Splash.launchSimpelActivity(this);

    }
}
