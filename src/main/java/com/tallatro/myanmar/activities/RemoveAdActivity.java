/*
 * Shows the remove-ads offer and starts a purchase of the remove_ads product when the button is
 * pressed. The callback's paid flag decides the outcome. When it is true, the remove-ads setting
 * is saved and the screen closes; otherwise the screen stays open with a not-paid message.
 */
package com.tallatro.myanmar.activities;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.tallatro.myanmar.R;
import com.tallatro.myanmar.utils.SessionManager;

/**
 * Offers the remove-ads purchase. Only a paid purchase turns the remove-ads flag on.
 */
public class RemoveAdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ad);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final SessionManager sessionManager = new SessionManager(this);
        final TextView tv_message = findViewById(R.id.tv_message);

        // Each press makes a new BillingClient, while SessionManager and the message view are
        // captured once in onCreate.
        findViewById(R.id.btn_purchase).setOnClickListener(v ->
                new BillingClient().launchPurchase(this, "remove_ads", paid -> {
                    if (paid) {
                        sessionManager.setRemoveAds(true);
                        Toast.makeText(this, R.string.ads_removed, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        tv_message.setText(R.string.purchase_not_paid);
                    }
                }));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
