/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** Nothing to set up: no ad network is reachable. */
    public static void initialize(Context context, String appId) {
    }
}
