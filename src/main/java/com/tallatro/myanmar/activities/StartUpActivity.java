/*
 * Walks the user through turning on the app's keyboard in three stages: enable it in system input
 * settings, select it with the input-method picker, then continue to HomeActivity. onResume
 * chooses the enable or select stage from the enabled input-method list. onWindowFocusChanged
 * moves to the done stage once the default input method belongs to this package. Unless ads are
 * removed, a banner is loaded and an interstitial is prepared; pressing done shows the
 * interstitial after a three-second countdown, and closing it opens HomeActivity.
 */
package com.tallatro.myanmar.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.myanmar.R;
import com.tallatro.myanmar.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class StartUpActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Each stage has a button, a blinking hand pointer and layouts that the *Focused methods swap
     * between.
     */
    Button btn_enable,btn_select,btn_done,hand_enable,hand_select,hand_done;
    RelativeLayout ll_enable,ll_enable_selected,ll_select,ll_select_selected,ll_done;
    TextView tv_details,tv_policy;
    SessionManager sessionManager;
    /**
     * Holds the result of the latest default-input-method check in onWindowFocusChanged.
     */
    Boolean isChoosed = false;

    private InterstitialAd mInterstitialAd;
    ProgressDialog TempDialog;
    CountDownTimer CDT;
    /**
     * Starts at 3 and is passed to setProgress when a wait dialog is built; each countdown tick
     * lowers it.
     */
    int tickCount=3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);

        sessionManager = new SessionManager(this);

        btn_enable = findViewById(R.id.btn_enable);
        btn_select = findViewById(R.id.btn_select);
        btn_done = findViewById(R.id.btn_done);

        hand_enable = findViewById(R.id.hand_enable);
        hand_select = findViewById(R.id.hand_select);
        hand_done = findViewById(R.id.hand_done);

        tv_details = findViewById(R.id.tv_details);
        tv_policy = findViewById(R.id.tv_policy);

        ll_enable = findViewById(R.id.ll_enable);
        ll_enable_selected = findViewById(R.id.ll_enable_selected);
        ll_select = findViewById(R.id.ll_select);
        ll_select_selected = findViewById(R.id.ll_select_selected);
        ll_done = findViewById(R.id.ll_done);

        btn_enable.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        btn_done.setOnClickListener(this);
        tv_policy.setOnClickListener(this);

        // One animation instance is shared by all three hands, so they blink together; only the
        // visible hand shows it.
        Animation startAnimation = AnimationUtils.loadAnimation(this,R.anim.blink);
        hand_enable.setAnimation(startAnimation);
        hand_select.setAnimation(startAnimation);
        hand_done.setAnimation(startAnimation);


        // Both ad setups run only when ads are not removed, and the done button checks the same
        // flag before touching mInterstitialAd.
        if (!sessionManager.getRemoveAds()){
            initAdView();
            initInterstitial();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, such as coming back from system settings, so the
        // stage matches the current state.
        final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> lstInputMethods = inputMethodManager.getEnabledInputMethodList();
        // Matches by looking for the package name anywhere in the list's string form, so any
        // enabled entry from this package counts.
        String strInputMethods = lstInputMethods.toString();
        if(strInputMethods.contains(getPackageName())) {
            selectBtnFocused();
        }else {
            enableBtnFocused();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_done:
                // With ads on and one loaded, navigation waits for onAdClosed; otherwise home
                // opens at once and this screen finishes.
                if(!sessionManager.getRemoveAds() && mInterstitialAd.isLoaded()){
                    TempDialog.show();
                    // Counts down 3000 ms, ticking every 800 ms; onFinish hides the wait dialog
                    // and shows the ad.
                    CDT = new CountDownTimer(3000, 800) {
                        public void onTick(long millisUntilFinished) {
                            TempDialog.setMessage("Ad Loading Please wait..");
                            tickCount--;
                        }
                        public void onFinish() {
                            TempDialog.dismiss();
                            mInterstitialAd.show();
                        }
                    }.start();
                }else {
                    Intent i = new Intent(StartUpActivity.this,HomeActivity.class);
                    startActivity(i);
                    finish();
                }
                break;
            case R.id.btn_enable:
                showDialog();
                break;
            case R.id.btn_select:
                showInputMethodPicker();
                break;
            case R.id.tv_policy:
                // PrivacyActivity opens on top without finishing this screen, so back returns to
                // setup.
                startActivity(new Intent(StartUpActivity.this,PrivacyActivity.class));
                break;
        }
    }

    /**
     * Opens the system input settings so the user can turn this keyboard on; on return, onResume
     * re-checks the enabled list.
     */
    private void enableInputMethod() {
        Toast.makeText(StartUpActivity.this, "Please Enable Myanmar Keyboard",
                Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        startActivityForResult(intent, 0);
    }

    /**
     * The system picker lets the user make an enabled keyboard the default, which is what
     * isInputMethodEnabled checks.
     */
    private void showInputMethodPicker() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(
                INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null) {
            mInputMethodManager.showInputMethodPicker();
        }
    }


    /**
     * The check runs 100 ms after each focus gain or loss, such as when the picker dialog closes.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once this keyboard is the default, the done stage shows and the first-run flag
                // is cleared; otherwise the stage stays as onResume set it.
                if (isInputMethodEnabled()) {
                    isChoosed = true;

                    doneBtnFocused();

                    sessionManager.setFirstRun(false);
                    overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
                } else {
                    isChoosed = false;
                }
            }}, 100);
    }

    /**
     * Reads the secure DEFAULT_INPUT_METHOD setting, a component id that starts with the owning
     * package, and matches by containment; a null setting gives false.
     */
    public boolean isInputMethodEnabled(){
        String defaultInputMethod = Settings.Secure.getString(StartUpActivity.this.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return defaultInputMethod != null && defaultInputMethod.contains(getPackageName());
    }

    /**
     * Each stage method sets the same views: the details text, which stage layouts are visible,
     * the single visible hand, and which button is activated.
     */
    private void enableBtnFocused(){

        String details = "Tap enable button to enable the Myanmar keyboard. This will also lead you to further options associated with the selected keyboard.";
        tv_details.setText(details);

        ll_enable.setVisibility(View.VISIBLE);
        ll_enable_selected.setVisibility(View.GONE);
        ll_select.setVisibility(View.GONE);
        ll_select_selected.setVisibility(View.VISIBLE);
        ll_done.setVisibility(View.GONE);

        hand_enable.setVisibility(View.VISIBLE);
        hand_select.setVisibility(View.GONE);
        hand_done.setVisibility(View.GONE);


        btn_enable.setActivated(true);
        btn_select.setActivated(false);
        btn_done.setActivated(false);

    }
    private void selectBtnFocused(){

        String details = "Tap the select button to select the Myanmar keyboard. This will also lead you to further options associated with the selected keyboard.";
        tv_details.setText(details);

        ll_enable.setVisibility(View.GONE);
        ll_enable_selected.setVisibility(View.VISIBLE);
        ll_select.setVisibility(View.VISIBLE);
        ll_select_selected.setVisibility(View.GONE);
        ll_done.setVisibility(View.GONE);

        hand_enable.setVisibility(View.GONE);
        hand_select.setVisibility(View.VISIBLE);
        hand_done.setVisibility(View.GONE);

        btn_enable.setActivated(false);
        btn_select.setActivated(true);
        btn_done.setActivated(false);

    }
    private void doneBtnFocused(){

        // Final stage: only ll_done and its hand remain visible.
        String details = "Congratulations you have successfully enabled Myanmar keyboard. Now you can type messages in Zawgyi language.";
        tv_details.setText(details);

        ll_enable.setVisibility(View.GONE);
        ll_enable_selected.setVisibility(View.GONE);
        ll_select.setVisibility(View.GONE);
        ll_select_selected.setVisibility(View.GONE);
        ll_done.setVisibility(View.VISIBLE);

        hand_enable.setVisibility(View.GONE);
        hand_select.setVisibility(View.GONE);
        hand_done.setVisibility(View.VISIBLE);

        btn_enable.setActivated(false);
        btn_select.setActivated(false);
        btn_done.setActivated(true);

    }

    /**
     * Initialises Mobile Ads and starts a banner request, keeping the banner hidden until
     * onAdLoaded makes it visible; a failed load only logs the error code.
     */
    private void initAdView(){
        MobileAds.initialize(this,getString(R.string.app_id));

        final AdView mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        mAdView.setVisibility(View.GONE);

        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("TAG", "onAdFailedToLoad: "+i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Sets up the wait dialog and the interstitial; closing the ad opens HomeActivity, finishes
     * this screen, then requests another ad.
     */
    private void initInterstitial(){

        TempDialog = new ProgressDialog(StartUpActivity.this);
        TempDialog.setMessage("Ad loading Please wait...");

        TempDialog.setCancelable(false);
        TempDialog.setProgress(tickCount);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));

        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {

                startActivity(new Intent(StartUpActivity.this,HomeActivity.class));
                finish();

                requestNewInterstitial();
            }
        });

        requestNewInterstitial();
    }

    /**
     * Each request replaces TempDialog with a fresh non-cancelable dialog built the same way as in
     * initInterstitial.
     */
    private void requestNewInterstitial(){
        TempDialog = new ProgressDialog(StartUpActivity.this);
        TempDialog.setMessage("Ad loading Please wait...");

        TempDialog.setCancelable(false);
        TempDialog.setProgress(tickCount);

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Non-cancelable notice: only tapping tv_ok closes it, which then opens the input settings.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog);

        TextView tv_ok = dialog.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                enableInputMethod();
            }
        });

        dialog.show();

    }

    @Override
    protected void onDestroy() {
        // A pending ad countdown and its wait dialog go with the screen.
        if (CDT != null) CDT.cancel();
        if (TempDialog != null) TempDialog.dismiss();
        super.onDestroy();
    }
}
