package com.tallatro.myanmar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.ads.InterstitialAd;
import com.tallatro.myanmar.activities.AdActivity;
import com.tallatro.myanmar.activities.HomeActivity;
import com.tallatro.myanmar.activities.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void noFill() {
        InterstitialAd.setTestFill(false);
    }

    @Test
    public void splashOpensHomeAfterAboutThreeSeconds() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Host.idle(1400);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        Host.idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
