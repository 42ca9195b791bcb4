/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** A request for an ad. No ad network is reachable, so a load fills only where a test says so. */
public class AdRequest {
    /** The error code of a load that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Reports a load's outcome on the main thread, as the SDK does: loaded when filled, else failed. */
    static void answer(final AdListener listener, final boolean filled) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
