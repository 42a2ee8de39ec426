/*
 * Shows the terms page by loading the server's "api/terms" path in a WebView when a connection is
 * available. Without a connection, it shows a snackbar that stays until acted on, and its RETRY
 * action recreates the activity to try again. Each creation and each restart is recorded as a
 * "Terms And Conditions Page" visit.
 */
package com.mirivex.shop.android.terms_and_condition;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.mirivex.shop.android.R;
import com.mirivex.shop.android.helper.CheckNetwork;
import com.mirivex.shop.android.helper.RandomIDGeneration;
import com.mirivex.shop.android.utils.RestUtils;

public class TermAndConditions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_and_conditions);
        if (CheckNetwork.isInternetAvailable(this)) {
            WebView webView = findViewById(R.id.webView);
            webView.loadUrl(RestUtils.getBaseUrl() + "api/terms");
        } else {
            Snackbar snackbar = Snackbar
                    .make(getWindow().getDecorView().getRootView(), "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", view -> recreate());

            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            // The message view is found by the Material library's own snackbar_text id so its
            // colour can be changed.
            TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
        RandomIDGeneration.recordActivity("Terms And Conditions Page", getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Covers returning to this activity from the back stack, where onCreate does not run.
        RandomIDGeneration.recordActivity("Terms And Conditions Page", getApplicationContext());
    }
}
