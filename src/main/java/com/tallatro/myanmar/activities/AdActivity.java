/*
 * Shows a loading spinner for two seconds, then shows an interstitial ad if ads are not removed
 * and one has finished loading, and closes itself. onCreate starts the ad load only when the
 * remove-ads flag is off, and it posts one delayed task on a Handler. That task checks the same
 * flag again before touching the ad, because the ad object exists only when the load was started.
 * The activity finishes either when the task runs or when a shown ad is closed, and onDestroy
 * drops the pending task.
 */
package com.tallatro.myanmar.activities;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.myanmar.R;
import com.tallatro.myanmar.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

public class AdActivity extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;
    private AVLoadingIndicatorView avi;
    private Handler handler;
    private SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        sessionManager = new SessionManager(AdActivity.this);
        avi = findViewById(R.id.avi);
        if (!sessionManager.getRemoveAds()) {
            initInterstitial();
        }
        avi.show();
        handler = new Handler();
        // After 2000 ms, an ad that is not yet loaded is skipped rather than waited for. The
        // screen closes either way.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!sessionManager.getRemoveAds()) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
                avi.hide();
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Clearing the Handler with a null token removes every pending callback. This stops the
        // delayed task from running show or finish after the activity has already been destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initInterstitial() {

        mInterstitialAd = new InterstitialAd(AdActivity.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });

        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }
}
