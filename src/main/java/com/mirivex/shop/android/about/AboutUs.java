/*
 * Shows an about page in a WebView, loaded from the api/about path under RestUtils.getBaseUrl(),
 * when a network check passes. Otherwise it shows an indefinite snackbar whose RETRY action
 * rebuilds the activity. The "About Page" label is passed to RandomIDGeneration.recordActivity
 * both on create and on restart.
 */
package com.mirivex.shop.android.about;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.helper.CheckNetwork;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.utils.RestUtils;

import java.util.Objects;

public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = findViewById(R.id.about_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("About Us");

        final ConstraintLayout constraintLayout = findViewById(R.id.about_us_constraint_layout);

        // Called before the network check, so the label is passed on even when the device is
        // offline.
        RandomIDGeneration.recordActivity("About Page", getApplicationContext());
        if (CheckNetwork.isInternetAvailable(AboutUs.this)) {

            WebView myWebView = findViewById(R.id.about_webView);
            myWebView.loadUrl(RestUtils.getBaseUrl() + "api/about");
        } else {
            // The indefinite length keeps the message up until RETRY is pressed, and recreate()
            // reruns onCreate, which repeats the network check and the page load.
            Snackbar snackbar = Snackbar
                    .make(constraintLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> recreate());
            snackbar.setActionTextColor(Color.RED);
            View snackbarView = snackbar.getView();
            // The material library's own snackbar_text id reaches the message view so its colour
            // can be changed.
            TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onCreate does not run when a stopped activity comes back, so the label is passed again
        // here.
        RandomIDGeneration.recordActivity("About Page", getApplicationContext());
    }
}
