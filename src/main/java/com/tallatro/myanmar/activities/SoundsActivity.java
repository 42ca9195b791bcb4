/*
 * Lets the user pick a keyboard sound from a six-item grid. Each tap saves the chosen raw resource
 * name through SessionManager, plays it once and opens a bottom-sheet keyboard preview styled from
 * the stored background and banner colours. Unless ads are removed, an interstitial is loaded at
 * creation and requested again after every close. Some grid taps and the back button show it after
 * a three-second countdown behind a wait dialog. adFlag records which of those two paths started
 * the ad, so onAdClosed either resets the tap counter or finishes the screen.
 */
package com.tallatro.myanmar.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.myanmar.R;
import com.tallatro.myanmar.adapter.SoundsAdapter;
import com.tallatro.myanmar.android.LatinKeyboard;
import com.tallatro.myanmar.android.LatinKeyboardView;
import com.tallatro.myanmar.utils.Helper;
import com.tallatro.myanmar.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SoundsActivity extends AppCompatActivity {

    /**
     * Grid tap counter: the ad check runs when it is a multiple of four, and onAdClosed sets it
     * back to 0 after a grid-started ad.
     */
    private int adCount = 0;
    /**
     * Parallel arrays indexed by grid position: sounds holds raw resource names and sound_names
     * the labels, so both need the same length and order.
     */
    String[] sounds;
    String[] sound_names;
    SessionManager sessionManager;
    RelativeLayout rl_parent;
    /**
     * adFlag is 0 until an ad countdown starts, then 1 if a grid tap started it and 2 if back did.
     * tickCount starts at 3 and each countdown tick lowers it.
     */
    private int adFlag,tickCount=3;
    /**
     * Built only when ads are not removed; each use below sits behind a getRemoveAds() check.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Wait dialog shown during a countdown; every ad request replaces it with a new non-cancelable
     * one.
     */
    ProgressDialog TempDialog;
    CountDownTimer CDT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sounds);

        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and goes through
        // onBackPressed, so it can also show the ad.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sessionManager = new SessionManager(SoundsActivity.this);

        if (!sessionManager.getRemoveAds()){
            initInterstitial();
        }

        // These names must match raw resources, because the click handler resolves them by name
        // with getIdentifier.
        sounds = new String[6];

        sounds[0] = "default_sound";
        sounds[1] = "glass_button";
        sounds[2] = "tick";
        sounds[3] = "water";
        sounds[4] = "water2";
        sounds[5] = "stone_button";

        sound_names = new String[6];

        sound_names[0] = "Default";
        sound_names[1] = "Glass Button";
        sound_names[2] = "Tick";
        sound_names[3] = "Wood";
        sound_names[4] = "Water Drop";
        sound_names[5] = "Stone Button";

        rl_parent = findViewById(R.id.rl_parent);

        GridView gridview = findViewById(R.id.color_palette);

        final SoundsAdapter soundsAdapter = new SoundsAdapter(SoundsActivity.this,sound_names,sounds);
        gridview.setAdapter(soundsAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                adCount += 1;
                if (!sessionManager.getRemoveAds()) {
                    // Example: taps 1 to 4 take adCount to 4, which passes and is bumped to 5. If
                    // the ad shows, onAdClosed resets the count to 0 and the cycle repeats. If the
                    // ad was not loaded, the count stays at 5 and the test next passes at 8, three
                    // taps later.
                    if ((adCount % 4) == 0) {
                        adCount += 1;
                        if (mInterstitialAd.isLoaded()) {
                            TempDialog.show();
                            // Counts down 3000 ms, ticking every 800 ms; onFinish hides the dialog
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
                            // Tells onAdClosed to reset adCount rather than finish.
                            adFlag=1;
                        }
                    }
                }


                // Makes the grid rebind its cells after the stored sound changes.
                soundsAdapter.notifyDataSetChanged();

                // The name is saved first and then read back from the session, so the sound played
                // is the one persisted.
                sessionManager.setSoundName(sounds[position]);

                int soundID = getResources().getIdentifier(sessionManager.getSoundName(), "raw", getPackageName());

                // Each tap builds its own player, which the completion listener releases when
                // playback ends.
                MediaPlayer m = MediaPlayer.create(SoundsActivity.this, soundID);
                m.start();

                m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });

                // The preview opens on every tap, whether or not an ad countdown has started.
                KeyboardDialog();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();

                break;
            case R.id.action_feedback:
                // If no app can take the intent, startActivity throws ActivityNotFoundException
                // and the catch shows a toast instead.
                try {
                    //Create the intent to start email apps
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps handles this

                    //Add email address to who email be sent to
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});

                    //Add subject for Email
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            getResources().getString(R.string.app_name) + " Review");

                    //Add body for email
                    intent.putExtra(Intent.EXTRA_TEXT, "Write us your valuable feedback here.");

                    //Add chooser to select email apps
                    Intent mailer = Intent.createChooser(intent, "");

                    //Finally send email
                    startActivity(mailer);

                } catch (ActivityNotFoundException e) {
                    //Handle error
                    Toast.makeText(SoundsActivity.this, "There are no email client installed on your device.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the app link when the package can be launched and its versionCode is at least the
     * threshold, and null when the versionCode is lower. Returns the web URL when the package is
     * not launchable, when the package manager is null, or when any lookup throws.
     */
    public String getFacebookPageURL() {
        final String FACEBOOK_URL = "https://social.example/page/";
        String facebookUrl;
        try {
            PackageManager packageManager = this.getPackageManager();
            if (packageManager != null) {
                if (packageManager.getLaunchIntentForPackage("com.facebook.katana") != null) {
                    int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
                    if (versionCode >= 3002850) { //newer versions of fb app
                        facebookUrl = "fb://page/000000000000000";
                    } else { //older versions of fb app
                        facebookUrl = null;
                    }
                } else {
                    facebookUrl = FACEBOOK_URL; //normal web url
                }
            } else {
                facebookUrl = FACEBOOK_URL;
            }
            return facebookUrl;
        } catch (Exception e) {
            return FACEBOOK_URL; //normal web url
        }
    }


    /**
     * Each call builds a new bottom sheet; Helper.isTesting is set true here and set back to false
     * only in onDestroy.
     */
    private void KeyboardDialog(){

        Helper.isTesting = true;
        final BottomSheetDialog dialog = new BottomSheetDialog(SoundsActivity.this);
        dialog.setContentView(R.layout.keyboard_dialog);
        dialog.setTitle("Title...");

        final LatinKeyboardView kv = dialog.findViewById(R.id.keyboard);
        ImageView iv_background = dialog.findViewById(R.id.iv_background);
        View top_bar = dialog.findViewById(R.id.top_bar);
        View bottom_bar = dialog.findViewById(R.id.bottom_bar);
        RelativeLayout rl_buttons = dialog.findViewById(R.id.rl_buttons);

        // The stored background value is a colour string for color_background and a drawable name
        // for fancy_background; any other type leaves the image view as the layout set it.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (sessionManager.getBackgroundType() == "color_background" || sessionManager.getBackgroundType().equals("color_background")){
            iv_background.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
        }else if (sessionManager.getBackgroundType() == "fancy_background" || sessionManager.getBackgroundType().equals("fancy_background")){
            // Clearing the bitmap first keeps image content from covering the new background
            // drawable.
            iv_background.setImageBitmap(null);
            iv_background.setBackgroundResource(getResources().getIdentifier(sessionManager.getBackgroundColor(),"drawable",getPackageName()));
        }

        top_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        bottom_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        kv.setPreviewEnabled(false);

        final LatinKeyboard latinKeyboard = new LatinKeyboard(SoundsActivity.this,R.xml.qwerty,R.integer.keyboard_normal);
        // Every callback is empty, so touches on the preview keyboard do nothing.
        kv.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {

            }

            @Override
            public void onPress(int primaryCode) {

            }

            @Override
            public void onRelease(int primaryCode) {

            }

            @Override
            public void onText(CharSequence text) {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeUp() {

            }
        });

        // invalidateAllKeys makes the view redraw every key for the newly set layout.
        kv.setKeyboard(latinKeyboard);
        kv.invalidateAllKeys();

        dialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Helper.isTesting = false;
        // A pending ad countdown and its wait dialog go with the screen.
        if (CDT != null) CDT.cancel();
        if (TempDialog != null) TempDialog.dismiss();
    }

    private void initInterstitial(){

        TempDialog = new ProgressDialog(SoundsActivity.this);
        TempDialog.setMessage("Ad loading Please wait...");

        TempDialog.setCancelable(false);
        // Only the value tickCount has at this moment is passed; later ticks change the field, not
        // this dialog.
        TempDialog.setProgress(tickCount);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));

        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // A value of 1 means the grid started the ad, so counting restarts; 2 means back
                // did, so the screen closes. Either way a new ad is requested.
                if (adFlag ==1){
                    adCount = 0;
                }
                else if (adFlag ==2){
                    finish();
                }
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();
    }

    /**
     * Replacing TempDialog here means the countdowns show the dialog built by the latest request.
     */
    private void requestNewInterstitial(){
        TempDialog = new ProgressDialog(SoundsActivity.this);
        TempDialog.setMessage("Ad loading Please wait...");

        TempDialog.setCancelable(false);
        TempDialog.setProgress(tickCount);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {

        // Back finishes at once when ads are removed or none is loaded; otherwise finishing waits
        // for onAdClosed to see adFlag 2.
        if (!sessionManager.getRemoveAds()){
            if (mInterstitialAd.isLoaded()){

                TempDialog.show();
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

                adFlag = 2;
            }else {
                finish();
            }
        }else {
            finish();
        }
    }
}
