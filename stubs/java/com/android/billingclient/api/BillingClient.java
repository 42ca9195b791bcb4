/*
 * Stand-in for the store's billing service, which can't be reached here: only the members this
 * app calls. Every purchase answers unpaid, unless a test calls setTestPaid(true).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {
    public interface PurchaseListener {
        void onPurchaseResult(boolean paid);
    }

    private static boolean testPaid;

    /** For tests only: whether purchases answer paid from now on. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /** Answers on the main thread, as the store's flow ends back in the app. */
    public void launchPurchase(Activity activity, String productId, PurchaseListener listener) {
        final boolean paid = testPaid;
        // Unlike Play Billing, no store purchase screen opens; the answer is just the test flag.
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(paid));
    }
}
