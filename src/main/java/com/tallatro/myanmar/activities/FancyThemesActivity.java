/*
 * Shows a grid of preset keyboard themes and, when one is tapped, copies that theme's entry from
 * each parallel string-array resource into SessionManager, then previews the result in a
 * bottom-sheet keyboard built from those stored values. Unless the stored remove-ads setting is
 * on, an interstitial ad is loaded at start and shown after a three-second wait dialog on every
 * fourth pick, on back, and before opening the color-theme or customize screens. adFlag records
 * which path showed the ad, so the ad's close handler can carry out that path's action before a
 * new ad is requested. When ads are off or none is loaded, each path acts at once.
 */
package com.tallatro.myanmar.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.myanmar.R;
import com.tallatro.myanmar.adapter.FancyThemesAdapter;
import com.tallatro.myanmar.android.LatinKeyboard;
import com.tallatro.myanmar.android.LatinKeyboardView;
import com.tallatro.myanmar.android.SoftKeyboard;
import com.tallatro.myanmar.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class FancyThemesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parallel lists indexed by grid position: entry i of every list belongs to theme i, so each
     * array resource needs an item for every position the grid can show, or a tap throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<String> image_theme_samples;
    private ArrayList<String> image_theme_background;
    private ArrayList<String> image_theme_banner_background;
    /**
     * Each key group (normal, sticky, modifier, space) has six lists: background, pressed
     * background, background color, pressed background color, text color and pressed text color.
     */
    private ArrayList<String> image_theme_keyNormalBg;
    private ArrayList<String> image_theme_keyNormalPressedBg;
    private ArrayList<String> image_theme_keyNormalBgColor;
    private ArrayList<String> image_theme_keyNormalPressedBgColor;
    private ArrayList<String> image_theme_keyNormalTextColor;
    private ArrayList<String> image_theme_keyNormalPressedTextColor;
    private ArrayList<String> image_theme_keyStickyBg;
    private ArrayList<String> image_theme_keyStickyPressedBg;
    private ArrayList<String> image_theme_keyStickyBgColor;
    private ArrayList<String> image_theme_keyStickyPressedBgColor;
    private ArrayList<String> image_theme_keyStickyTextColor;
    private ArrayList<String> image_theme_keyStickyPressedTextColor;
    private ArrayList<String> image_theme_keyModifierBg;
    private ArrayList<String> image_theme_keyModifierPressedBg;
    private ArrayList<String> image_theme_keyModifierBgColor;
    private ArrayList<String> image_theme_keyModifierPressedBgColor;
    private ArrayList<String> image_theme_keyModifierTextColor;
    private ArrayList<String> image_theme_keyModifierPressedTextColor;
    private ArrayList<String> image_theme_keySpaceBg;
    private ArrayList<String> image_theme_keySpacePressedBg;
    private ArrayList<String> image_theme_keySpaceBgColor;
    private ArrayList<String> image_theme_keySpacePressedBgColor;
    private ArrayList<String> image_theme_keySpaceTextColor;
    private ArrayList<String> image_theme_keySpacePressedTextColor;
    private GridView themesPalate;
    private LinearLayout ll_themes,ll_custom;
    /**
     * adCount counts theme picks since an ad from a pick last closed; adFlag holds the action to
     * run when the ad closes: 1 theme pick, 2 leave the screen, 3 open color themes, 4 open the
     * customize screen.
     */
    private int adCount = 0, adFlag;
    SessionManager sessionManager;
    /**
     * CDT and TempDialog are shared by every path that shows an ad; each new countdown replaces
     * CDT, so onDestroy can only cancel the latest one.
     */
    CountDownTimer CDT;
    ProgressDialog TempDialog;
    /**
     * Decremented on each countdown tick and never reset; its current value is passed to
     * setProgress whenever a wait dialog is built.
     */
    int tickCount = 3;
    /**
     * Created only by initInterstitial, so it stays null when remove-ads was on during onCreate.
     */
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fancy_themes);
        sessionManager = new SessionManager(FancyThemesActivity.this);
        // The ad and its wait dialog exist only when ads are enabled; every later path checks the
        // same flag before touching them.
        if (!sessionManager.getRemoveAds())
            initInterstitial();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Each list copies a string-array resource into a new ArrayList; only the order of items
        // in these arrays ties them to one theme.
        image_theme_samples = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_samples)));
        image_theme_background = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_background)));
        image_theme_banner_background = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_banner_background)));

        image_theme_keyNormalBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalBg)));
        image_theme_keyNormalPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalPressedBg)));
        image_theme_keyNormalBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalBgColor)));
        image_theme_keyNormalPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalPressedBgColor)));
        image_theme_keyNormalTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalTextColor)));
        image_theme_keyNormalPressedTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalPressedTextColor)));

        image_theme_keyStickyBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyBg)));
        image_theme_keyStickyPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyPressedBg)));
        image_theme_keyStickyBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyBgColor)));
        image_theme_keyStickyPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyPressedBgColor)));
        image_theme_keyStickyTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyTextColor)));
        image_theme_keyStickyPressedTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyPressedTextColor)));

        image_theme_keyModifierBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierBg)));
        image_theme_keyModifierPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierPressedBg)));
        image_theme_keyModifierBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierBgColor)));
        image_theme_keyModifierPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierPressedBgColor)));
        image_theme_keyModifierTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierTextColor)));
        image_theme_keyModifierPressedTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierPressedTextColor)));

        image_theme_keySpaceBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpaceBg)));
        image_theme_keySpacePressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpacePressedBg)));
        image_theme_keySpaceBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpaceBgColor)));
        image_theme_keySpacePressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpacePressedBgColor)));
        image_theme_keySpaceTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpaceTextColor)));
        image_theme_keySpacePressedTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpacePressedTextColor)));

        themesPalate = findViewById(R.id.theme_palette);
        ll_themes = findViewById(R.id.ll_themes);
        ll_custom=findViewById(R.id.ll_custom);

        // The adapter gets only the sample and background lists; the other lists are read solely
        // by the click handler below.
        FancyThemesAdapter adapter = new FancyThemesAdapter(FancyThemesActivity.this, image_theme_samples, image_theme_background);
        themesPalate.setAdapter(adapter);
        // The lambda's i is the tapped grid position.
        themesPalate.setOnItemClickListener((adapterView, view, i, l) -> {

            if (!sessionManager.getRemoveAds()) {

                // show an interstitial on every fourth theme pick
                if (++adCount % 4 == 0) {

                    // Worked example: after three picks adCount is 3, the fourth pick makes it 4
                    // and 4 % 4 == 0, so an ad shows if loaded. If none is loaded, no ad shows and
                    // the next chance is at 8.
                    if (mInterstitialAd.isLoaded()) {


                        TempDialog.show();
                        // Runs for 3000 ms with ticks about every 800 ms; ticks only rewrite the
                        // message, and onFinish dismisses the dialog and shows the ad.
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

                        // adFlag 1 makes the close handler reset adCount to 0, so the next ad
                        // needs four more picks. The theme below is saved and previewed at once,
                        // without waiting for the ad.
                        adFlag = 1;
                    }
                }

            }

            // Marks the stored background as a named drawable, which KeyboardDialog's
            // fancy_background branch reads back; opacity is fixed at 90 for every preset theme.
            sessionManager.setBackgroundType("fancy_background");
            sessionManager.setBackgroundOpecity(90);
            // For these themes the stored background value is a drawable name, resolved later with
            // getIdentifier, not a color string.
            sessionManager.setBackgroundColor(image_theme_background.get(i));
            sessionManager.setBannerColor(image_theme_banner_background.get(i));

            sessionManager.setNormalKeyBg(image_theme_keyNormalBg.get(i));
            sessionManager.setNormalKeyPressedBg(image_theme_keyNormalPressedBg.get(i));
            sessionManager.setNormalKeyBgColor(image_theme_keyNormalBgColor.get(i));
            sessionManager.setNormalKeyPressedBgColor(image_theme_keyNormalPressedBgColor.get(i));
            sessionManager.setNormalKeyTextColor(image_theme_keyNormalTextColor.get(i));
            sessionManager.setNormalKeyPressedTextColor(image_theme_keyNormalPressedTextColor.get(i));

            sessionManager.setStickyKeyBg(image_theme_keyStickyBg.get(i));
            sessionManager.setStickyKeyPressedBg(image_theme_keyStickyPressedBg.get(i));
            sessionManager.setStickyKeyBgColor(image_theme_keyStickyBgColor.get(i));
            sessionManager.setStickyKeyPressedBgColor(image_theme_keyStickyPressedBgColor.get(i));
            sessionManager.setStickyKeyTextColor(image_theme_keyStickyTextColor.get(i));
            sessionManager.setStickyKeyPressedTextColor(image_theme_keyStickyPressedTextColor.get(i));

            sessionManager.setModifierKeyBg(image_theme_keyModifierBg.get(i));
            sessionManager.setModifierKeyPressedBg(image_theme_keyModifierPressedBg.get(i));
            sessionManager.setModifierKeyBgColor(image_theme_keyModifierBgColor.get(i));
            sessionManager.setModifierKeyPressedBgColor(image_theme_keyModifierPressedBgColor.get(i));
            sessionManager.setModifierKeyTextColor(image_theme_keyModifierTextColor.get(i));
            sessionManager.setModifierKeyPressedTextColor(image_theme_keyModifierPressedTextColor.get(i));

            sessionManager.setSpaceKeyBg(image_theme_keySpaceBg.get(i));
            sessionManager.setSpaceKeyPressedBg(image_theme_keySpacePressedBg.get(i));
            sessionManager.setSpaceKeyBgColor(image_theme_keySpaceBgColor.get(i));
            sessionManager.setSpaceKeyPressedBgColor(image_theme_keySpacePressedBgColor.get(i));
            sessionManager.setSpaceKeyTextColor(image_theme_keySpaceTextColor.get(i));
            sessionManager.setSpaceKeyPressedTextColor(image_theme_keySpacePressedTextColor.get(i));

            // Refreshes the grid after the stored theme has changed.
            adapter.notifyDataSetChanged();
            Log.d("Normal_Key",image_theme_keyNormalBg.get(i));
            // KeyboardDialog reads everything back from SessionManager, so it must run after all
            // the setters above.
            KeyboardDialog ();
            adapter.notifyDataSetChanged();
        });

        ll_themes.setOnClickListener(this);
        ll_custom.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it follows the same ad path as the back
            // key.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            case R.id.action_feedback: {
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; when no
                // activity can take it, a toast is shown instead.
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@keyboard.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " Review");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Write us your valuable feedback here.");
                    startActivity(Intent.createChooser(emailIntent, ""));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "There are no email client installed on your device.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the web page address unless the package checked below has a launch intent; then it
     * returns the app page scheme when the installed versionCode is at or above the threshold, or
     * null below it. Any exception leaves whatever value was set so far.
     */
    public String getFacebookPageURL() {

        String FACEBOOK_URL = "https://www.facebook.com/Example.Page/";

        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null && packageManager.getLaunchIntentForPackage("com.facebook.katana") != null) {
                // newer versions of fb app open the page directly, older ones get null
                FACEBOOK_URL = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850
                        ? "fb://page/PAGE_ID" : null;
            }
        } catch (Exception e) {
        }
        return FACEBOOK_URL;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both rows follow one pattern: with ads on and loaded, show the countdown and set
            // adFlag so the close handler opens the target; otherwise open the target straight
            // away.
            case R.id.ll_themes: {

                if (!sessionManager.getRemoveAds()) {

                    if (mInterstitialAd.isLoaded()) {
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

                        // adFlag 3 makes onAdClosed open ColorThemesActivity once the ad is
                        // dismissed.
                        adFlag = 3;
                    } else {
                        Intent mainIntent = new Intent(FancyThemesActivity.this, ColorThemesActivity.class);
                        startActivity(mainIntent);
                    }
                } else {
                    Intent mainIntent = new Intent(FancyThemesActivity.this, ColorThemesActivity.class);
                    startActivity(mainIntent);
                }
            }
            break;

            case R.id.ll_custom: {

                if (!sessionManager.getRemoveAds()) {

                    if (mInterstitialAd.isLoaded()) {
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

                        // adFlag 4 makes onAdClosed open CustomizeKeyboardActivity once the ad is
                        // dismissed.
                        adFlag = 4;
                    } else {
                        Intent mainIntent = new Intent(FancyThemesActivity.this, CustomizeKeyboardActivity.class);
                        startActivity(mainIntent);
                    }
                } else {
                    Intent mainIntent = new Intent(FancyThemesActivity.this, CustomizeKeyboardActivity.class);
                    startActivity(mainIntent);
                }
            }
            break;
        }
    }

    /**
     * Builds a keyboard preview in a bottom sheet, styled only from the values stored in
     * SessionManager, so it shows whatever theme was saved last.
     */
    private void KeyboardDialog () {
        // creating dialog
        BottomSheetDialog dialog = new BottomSheetDialog(FancyThemesActivity.this);
        dialog.setContentView(R.layout.keyboard_dialog);
        dialog.setTitle("Title...");
        LatinKeyboardView inputView;
        LatinKeyboard mCurKeyboard;
        // getting the references from the dialog layout
        inputView = dialog.findViewById(R.id.keyboard);
        ImageView iv_background = dialog.findViewById(R.id.iv_background);
        RelativeLayout rl_buttons = dialog.findViewById(R.id.rl_buttons);
        View top_bar = dialog.findViewById(R.id.top_bar);
        View bottom_bar = dialog.findViewById(R.id.bottom_bar);
        // Key previews are off and every listener callback below is empty, so the sheet shows the
        // keyboard but taps do nothing.
        inputView.setPreviewEnabled(false);
        mCurKeyboard = new LatinKeyboard (FancyThemesActivity.this, R.xml.other, R.integer.keyboard_normal);
        inputView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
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
            public void swipeDown() {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeUp() {

            }
        });
        inputView.setKeyboard(mCurKeyboard);

        // Three background kinds are handled: color_background paints the stored color,
        // fancy_background treats the stored value as a drawable name, and custom_background
        // treats it as an image file path. Any other kind leaves the background as the layout set
        // it.
        if (sessionManager.getBackgroundType() == "color_background" || sessionManager.getBackgroundType().equals("color_background")) {

            // Clearing the image leaves only the color visible; Color.parseColor throws
            // IllegalArgumentException on a malformed stored color.
            iv_background.setImageResource(0);
            iv_background.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));

        } else if (sessionManager.getBackgroundType() == "fancy_background" || sessionManager.getBackgroundType().equals("fancy_background")) {

            iv_background.setImageBitmap(null);
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
            // removes the background.
            iv_background.setBackgroundResource(getResources().getIdentifier(sessionManager.getBackgroundColor(), "drawable", getPackageName()));

        } else if (sessionManager.getBackgroundType() == "custom_background" || sessionManager.getBackgroundType().equals("custom_background")) {

            try {
                // The image is decoded from the stored path and passed with that path to
                // SoftKeyboard.modifyOrientation; an IOException skips the rest of this branch,
                // but the bar colors below still apply.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(sessionManager.getBackgroundColor())));
                bitmap = SoftKeyboard.modifyOrientation(bitmap, Uri.fromFile(new File(sessionManager.getBackgroundColor())).getPath());
                iv_background.setImageBitmap(null);
                // A transparent color gives the view a background drawable whose alpha can then be
                // set. Both alpha calls take 0 to 255, so a stored 90 gives about 35 percent
                // opacity.
                iv_background.setBackgroundColor (Color.parseColor("#00ffffff"));
                iv_background.getBackground().setAlpha(sessionManager.getBackgroundOpecity());
                iv_background.setImageBitmap(bitmap);
                iv_background.setAlpha(sessionManager.getBackgroundOpecity());
                rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // These run for every background kind, so the banner color reaches the top bar, button row
        // and bottom bar even when the branch above failed or matched nothing.
        top_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        bottom_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));

        // Forces every key to be redrawn before the sheet appears.
        inputView.invalidateAllKeys();
        dialog.show();
    }

    /**
     * Builds the non-cancelable wait dialog and the interstitial, installs the close handler and
     * starts the first load; it must run before any path calls isLoaded or shows TempDialog.
     */
    private void initInterstitial(){
        TempDialog = new ProgressDialog(this);
        TempDialog.setMessage("Ad loading Please wait...");
        TempDialog.setCancelable(false);
        TempDialog.setProgress(tickCount);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(this.getResources().getString(R.string.interstitial_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Carries out the action deferred by whichever path showed the ad; adFlag is never
                // cleared, so its last value stays until another path sets it.
                if (adFlag == 1) {
                    adCount = 0;
                } else if (adFlag == 2) {
                    finish();
                } else if (adFlag == 3) {
                    Intent mainIntent = new Intent(FancyThemesActivity.this, ColorThemesActivity.class);
                    startActivity(mainIntent);
                } else if (adFlag == 4) {
                    Intent mainIntent = new Intent(FancyThemesActivity.this, CustomizeKeyboardActivity.class);
                    startActivity(mainIntent);
                }
                // Reloads after every close so a later trigger can find a loaded ad.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    /**
     * Replaces TempDialog with a new dialog on each request, then starts loading; isLoaded stays
     * false until that load completes, so triggers in between take the no-ad path.
     */
    private void requestNewInterstitial() {
        TempDialog = new ProgressDialog(this);
        TempDialog.setMessage("Ad loading Please wait...");
        TempDialog.setCancelable(false);
        TempDialog.setProgress(tickCount);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // With a loaded ad the screen stays open through the countdown and the ad, and adFlag 2
        // makes the close handler call finish; otherwise the screen finishes at once.
        if (!sessionManager.getRemoveAds()) {
            if (mInterstitialAd.isLoaded()) {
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
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A pending ad countdown and its wait dialog go with the screen.
        if (CDT != null) CDT.cancel();
        if (TempDialog != null) TempDialog.dismiss();
        super.onDestroy();
    }
}
