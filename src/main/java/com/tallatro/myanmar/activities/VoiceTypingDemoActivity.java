/*
 * A screen with only its layout and an Up button that finishes it, for trying the keyboard's mic
 * input; it holds no state and calls nothing of the keyboard.
 */
package com.tallatro.myanmar.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.myanmar.R;

/**
 * A text field to try the keyboard's voice typing in.
 */
public class VoiceTypingDemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_typing_demo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
