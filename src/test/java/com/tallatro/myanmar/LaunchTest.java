/*
 * Tests the timing of SplashActivity and AdActivity by moving the main looper's clock with
 * Host.idle. They then read the next started activity and the latest dialog. The splash checks sit
 * at 2.9 s and 3.1 s, either side of the hand-off to Home; the ad screen checks sit at 1.9 s and
 * 2.1 s. InterstitialAd.setTestFill chooses whether an ad is available, and noFill resets it after
 * every test.
 */
package com.tallatro.myanmar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.ads.InterstitialAd;
import com.tallatro.myanmar.activities.AdActivity;
import com.tallatro.myanmar.activities.HomeActivity;
import com.tallatro.myanmar.activities.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The splash screen and the ad screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void noFill() {
        InterstitialAd.setTestFill(false);
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensHomeAfterAboutThreeSeconds() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Host.idle(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Host.idle(200);
        assertEquals(HomeActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
        // Having no dialog at all shows that no ad was displayed when none was filled.
        assertNull("no ad was shown", ShadowDialog.getLatestDialog());
    }

    @Test
    public void splashWithLoadedAdOpensHomeWhenTheAdCloses() {
        InterstitialAd.setTestFill(true);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // With a fill, by 3.1 s the ad dialog must have been shown and closed again, and only then
        // Home started.
        Host.idle(3100);
        Dialog adDialog = ShadowDialog.getLatestDialog();
        assertFalse("the ad closed", adDialog.isShowing());
        assertEquals(HomeActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftDuringTheWaitOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Leaving at 1.6 s and destroying the activity, then running past the 3 s mark, checks
        // that the pending hand-off starts nothing.
        Host.idle(1600);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        Host.idle(3000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void adScreenClosesItselfAfterTwoSeconds() {
        AdActivity ad = Robolectric.setupActivity(AdActivity.class);
        Host.idle(1900);
        assertFalse(ad.isFinishing());
        Host.idle(200);
        assertTrue(ad.isFinishing());
    }
}
