/*
 * Shows a rate card screen with a back-enabled toolbar. It records a "Rate Card" visit through
 * RandomIDGeneration when first created and again on each onRestart, which runs on each return
 * after the activity was stopped.
 */
package com.mirivex.shop.android.rate_card;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mirivex.shop.android.R;
import com.mirivex.shop.android.helper.RandomIDGeneration;

public class RateCard extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_card);
        Toolbar toolbar = findViewById(R.id.rate_card_toolbar);
        // getSupportActionBar returns this toolbar only after this call, which the next line
        // relies on.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("Rate Card");
        RandomIDGeneration.recordActivity("Rate Card", getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RandomIDGeneration.recordActivity("Rate Card", getApplicationContext());
    }
}
