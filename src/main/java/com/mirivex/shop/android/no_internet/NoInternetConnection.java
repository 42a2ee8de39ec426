/*
 * Shows a screen for when there is no connection; its single button restarts the app's flow from
 * the splash screen.
 */
package com.mirivex.shop.android.no_internet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.splash.Splash;

public class NoInternetConnection extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_connection);

        Button noInternetButton = findViewById(R.id.no_internet_connection);
        noInternetButton.setOnClickListener(v -> {
            // Retry by restarting from the splash screen
            startActivity(new Intent(NoInternetConnection.this, Splash.class));
            // finish() takes this screen off the back stack, so pressing Back on the splash screen
            // does not lead back to it.
            finish();
        });

    }
}
