/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 * Loads fail (no fill) unless a test calls setTestFill(true); then they load, and show() closes
 * the ad at once through the listener's onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static boolean testFill;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** For tests only: whether interstitial loads succeed from now on. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = testFill;
        AdRequest.answer(adListener, loaded);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Unlike the SDK, no full-screen ad appears and onAdOpened is never reported before the close.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }
}
