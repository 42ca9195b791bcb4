/*
 * Shows a progress spinner for about three seconds, then either displays a loaded interstitial
 * over a full-screen dialog or goes straight to HomeActivity. On the ad path, HomeActivity is
 * reached through onAdClosed instead, which dismisses the dialog, starts the home screen and
 * finishes the splash.
 */
package com.tallatro.myanmar.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.myanmar.R;
import com.tallatro.myanmar.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private int progressStatus = 0;
    private Handler handler;
    private InterstitialAd mInterstitialAd;
    private Dialog adDialog;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sessionManager = new SessionManager(SplashActivity.this);

        progressBar = findViewById(R.id.progressBar_cyclic);

        // Full-screen light-themed dialog shown behind the interstitial; it is built here so both
        // the timer and onAdClosed can reach it.
        adDialog = new Dialog(SplashActivity.this,android.R.style.Theme_Light);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setContentView(R.layout.ad_dialog);

        // Without this call mInterstitialAd stays null; the timer checks getRemoveAds() first, so
        // in that case it never touches the field.
        if (!sessionManager.getRemoveAds()){
            initInterstitial();
        }

        handler = new Handler();

        final long delay = 1500;

        // The decision is made about 3000 ms after onCreate: the 1500 ms post delay plus a further
        // 1500 ms delay, waited on the handler so the main thread stays free.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // Goes from 0 to 1 once, since this runnable is posted only once.
                progressStatus += 1;
                // Update the progress status
                handler.post(() -> progressBar.setProgress(progressStatus));

                handler.postDelayed(() -> {
                    // The ad is shown only if it finished loading within the wait; otherwise home
                    // opens now rather than waiting longer.
                    if (!sessionManager.getRemoveAds() && mInterstitialAd.isLoaded()){
                        adDialog.show();
                        mInterstitialAd.show();
                    }else {
                        Intent i = new Intent(SplashActivity.this,HomeActivity.class);
                        startActivity(i);
                        finish();
                    }
                }, delay);
            }
        }, delay);


    }

    @Override
    protected void onDestroy() {
        // A splash left during the wait opens nothing later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initInterstitial(){

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));

        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // On the ad path, closing the ad is the only route to HomeActivity.
                adDialog.dismiss();
                Intent i = new Intent(SplashActivity.this,HomeActivity.class);
                startActivity(i);
                finish();
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();
    }

    private void requestNewInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
