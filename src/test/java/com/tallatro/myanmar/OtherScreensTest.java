/*
 * Covers SettingActivity's switches, RemoveAdActivity's purchase flow and the voice typing demo.
 * Saved values are read back both through a new activity instance and through SessionManager, so
 * preferences outlive one activity within a test. BillingClient.setTestPaid and
 * InterstitialAd.setTestFill choose the purchase and ad outcomes. unpaid resets both after each
 * test.
 */
package com.tallatro.myanmar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.InterstitialAd;
import com.tallatro.myanmar.activities.RemoveAdActivity;
import com.tallatro.myanmar.activities.SettingActivity;
import com.tallatro.myanmar.activities.SoundsActivity;
import com.tallatro.myanmar.activities.VoiceTypingDemoActivity;
import com.tallatro.myanmar.utils.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings, remove ads and the voice typing demo. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @After
    public void unpaid() {
        BillingClient.setTestPaid(false);
        InterstitialAd.setTestFill(false);
    }

    @Test
    public void settingSwitchesAreSavedAndShownWhenReopened() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        ((Switch) settings.findViewById(R.id.sw_key_sound)).setChecked(false);
        ((Switch) settings.findViewById(R.id.sw_voice_typing)).setChecked(true);

        // A second instance shows the saved values, so toggling a switch must save it with no
        // separate save step.
        SettingActivity reopened = Robolectric.setupActivity(SettingActivity.class);
        assertFalse(((Switch) reopened.findViewById(R.id.sw_key_sound)).isChecked());
        assertTrue(((Switch) reopened.findViewById(R.id.sw_voice_typing)).isChecked());
        assertFalse(new SessionManager(reopened).getKeySound());
        assertTrue(new SessionManager(reopened).getSpeechToText());
    }

    @Test
    public void onlyAPaidPurchaseRemovesTheAds() {
        RemoveAdActivity removeAds = Robolectric.setupActivity(RemoveAdActivity.class);
        removeAds.findViewById(R.id.btn_purchase).performClick();
        // idle(0) runs main-thread work queued by the click before the message is read.
        Host.idle(0);
        assertEquals(removeAds.getString(R.string.purchase_not_paid),
                ((TextView) removeAds.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(new SessionManager(removeAds).getRemoveAds());
        assertFalse(removeAds.isFinishing());

        // Once paid, the same button must store the removal flag and close the screen.
        BillingClient.setTestPaid(true);
        removeAds.findViewById(R.id.btn_purchase).performClick();
        Host.idle(0);
        assertTrue(new SessionManager(removeAds).getRemoveAds());
        assertTrue(removeAds.isFinishing());

        // Ads are filled but removal is saved, so backing out of Sounds must finish it without any
        // ProgressDialog having been shown.
        InterstitialAd.setTestFill(true);
        SoundsActivity sounds = Robolectric.setupActivity(SoundsActivity.class);
        sounds.onBackPressed();
        assertTrue(sounds.isFinishing());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
    }

    @Test
    public void demoFieldTakesWhatTheKeyboardTypes() {
        VoiceTypingDemoActivity demo = Robolectric.setupActivity(VoiceTypingDemoActivity.class);
        EditText field = demo.findViewById(R.id.et_demo);
        // The field must have focus from the start; the keyboard is started on it and one key
        // press must become its whole text.
        assertTrue(field.hasFocus());
        Host.press(Host.startKeyboard(field), "\u1000");
        assertEquals("\u1000", field.getText().toString());
    }
}
