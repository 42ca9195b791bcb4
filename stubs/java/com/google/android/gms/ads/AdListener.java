/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 */
package com.google.android.gms.ads;

/** Receives the stand-in's ad events; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
