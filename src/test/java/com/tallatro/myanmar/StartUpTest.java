/*
 * Walks StartUpActivity through its enable, select and done steps and checks which step layout is
 * visible. Host changes the system input-method state, and the activity is then asked to refresh.
 * enableKeyboard is followed by a pause and resume, and makeDefault by a window-focus change plus
 * 100 ms of looper time, matching what each step reacts to. The second test follows the policy
 * link and checks PrivacyActivity's text and back behaviour.
 */
package com.tallatro.myanmar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallatro.myanmar.activities.HomeActivity;
import com.tallatro.myanmar.activities.PrivacyActivity;
import com.tallatro.myanmar.activities.StartUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The set-up guide and the privacy policy it links to. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private static boolean shown(StartUpActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void guideEnablesSelectsAndOpensHome() throws Exception {
        Host.makeDefault(false);
        ActivityController<StartUpActivity> controller = Robolectric.buildActivity(StartUpActivity.class).setup();
        StartUpActivity guide = controller.get();
        Host.idle(100);
        assertTrue(shown(guide, R.id.ll_enable));
        assertEquals("the banner hides unless it loads", View.GONE, guide.findViewById(R.id.adView).getVisibility());

        guide.findViewById(R.id.btn_enable).performClick();
        // The enable button opens a dialog whose tv_ok view leads to the system input-method
        // settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());

        // Enabling without selecting must move the guide to the select step once it resumes.
        Host.enableKeyboard(true);
        controller.pause().resume();
        assertTrue(shown(guide, R.id.ll_select));
        assertFalse(shown(guide, R.id.ll_enable));

        Host.makeDefault(true);
        controller.windowFocusChanged(true);
        Host.idle(100);
        assertTrue(shown(guide, R.id.ll_done));
        guide.findViewById(R.id.btn_done).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void policyLinkOpensThePolicyAndBackClosesIt() throws Exception {
        Host.makeDefault(false);
        StartUpActivity guide = Robolectric.setupActivity(StartUpActivity.class);
        guide.findViewById(R.id.tv_policy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        // The policy text is the first child of the first view under the content root, so this
        // lookup depends on that nesting.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(privacy.getString(R.string.privacy_policy_text), ((TextView) scroll.getChildAt(0)).getText().toString());
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }
}
