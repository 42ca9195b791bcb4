/*
 * Binds two switches to SessionManager: each starts from the saved value and writes straight back
 * on every change, with no save button. Key sound is on by default and voice typing is off.
 * SoftKeyboard reads key sound on each key press and voice typing each time its input view starts.
 */
package com.tallatro.myanmar.activities;

import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.myanmar.R;
import com.tallatro.myanmar.utils.SessionManager;

/**
 * The keyboard's switches: key-press sound and voice typing, saved as soon as they change.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final SessionManager sessionManager = new SessionManager(this);

        Switch keySound = findViewById(R.id.sw_key_sound);
        // The saved value is set before the listener is attached, so loading it does not write it
        // back.
        keySound.setChecked(sessionManager.getKeySound());
        keySound.setOnCheckedChangeListener((button, on) -> sessionManager.setKeySound(on));

        Switch voiceTyping = findViewById(R.id.sw_voice_typing);
        voiceTyping.setChecked(sessionManager.getSpeechToText());
        voiceTyping.setOnCheckedChangeListener((button, on) -> sessionManager.setSpeechToText(on));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
