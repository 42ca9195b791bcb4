/*
 * Shows the privacy text screen, and back simply finishes it, returning to whatever screen opened
 * it.
 */
package com.tallatro.myanmar.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.myanmar.R;

public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
