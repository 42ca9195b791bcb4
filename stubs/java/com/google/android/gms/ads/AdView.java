/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 * A banner that never fills: every load ends in onAdFailedToLoad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Never fetches a banner, unlike the SDK: every load reports no fill.
     */
    public void loadAd(AdRequest request) {
        // The listener is read when the answer runs, so one set just after loadAd still hears it.
        post(() -> AdRequest.answer(adListener, false));
    }
}
