/*
 * Lets the user pick a colour theme from a grid and applies it at once to a preview keyboard and
 * to the screen's bars. There are 26 string arrays, loaded from resources into parallel lists.
 * Each one is indexed by the clicked grid position, and the chosen values are written to
 * SessionManager. Both the click handler and init() read those values back from SessionManager
 * rather than from the lists. When ads are not removed, every fourth click shows a wait dialog for
 * about three seconds and then an interstitial. Closing the ad resets the counter and loads the
 * next one.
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
import com.tallatro.myanmar.adapter.ColorThemeAdapter;
import com.tallatro.myanmar.android.LatinKeyboard;
import com.tallatro.myanmar.android.LatinKeyboardView;
import com.tallatro.myanmar.android.SoftKeyboard;
import com.tallatro.myanmar.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class ColorThemesActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_background;
    private GridView gv_colors;
    public LatinKeyboardView latinKeyboardView;
    /**
     * Parallel lists in which entry i of each list belongs to grid item i. Every array resource
     * must hold at least as many items as colorThemeBackground, or get(i) throws
     * IndexOutOfBoundsException on a click.
     */
    private ArrayList<String> colorThemeBackground, colorBannerBackground, keyNormalBg, keyNormalPressedBg,
            keyNormalBgColor, keyNormalPressedBgColor, keyNormalTextColor, keyNormalTextPressedColor,
            keyModifierBg, keyModifierPressedBg, keyModifierBgColor, keyModifierPressedBgColor, keyModifierTextColor,
            keyModifierTextPressedColor, keyStickyBg, keyStickyPressedBg, keyStickyBgColor, keyStickyPressedBgColor,
            keyStickyTextColor, keyStickyTextPressedColor, keySpaceBg, keySpacePressedBg, keySpaceBgColor, keySpacePressedBgColor,
            keySpaceTextColor, keySpaceTextPressedColor;
    private LinearLayout ll_keyboard, ll_themes, ll_custom;
    private View bottom_bar;
    private RelativeLayout rl_buttons;
    private View top_bar;
    /**
     * Counts theme clicks since the last closed ad and drives the every-fourth-click ad rule.
     */
    private int adCount = 0;
    SessionManager sessionManager;
    InterstitialAd mInterstitialAd;
    /**
     * Wait dialog shown before an interstitial. It is rebuilt on every ad request and stays null
     * when ads are removed.
     */
    ProgressDialog TempDialog;
    CountDownTimer CDT;
    /**
     * Passed to setProgress whenever a wait dialog is built, and lowered by one on each timer
     * tick.
     */
    int progress = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_themes);
        sessionManager = new SessionManager(ColorThemesActivity.this);
        // When ads are removed, mInterstitialAd and TempDialog stay null. The click handler
        // re-checks the same flag before it uses either of them.
        if (!sessionManager.getRemoveAds()) {
            initInterstitial();
        }

        // The up arrow arrives as android.R.id.home and is handled in onOptionsItemSelected by
        // finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The resource arrays are copied into ArrayLists so they can be read by the grid position
        // in the click handler.
        colorThemeBackground = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.colorThemeBackground)));
        colorBannerBackground = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.colorBannerBackground)));

        keyNormalBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalBg)));
        keyNormalPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalPressedBg)));
        keyNormalBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalBgColor)));
        keyNormalPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalPressedBgColor)));
        keyNormalTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalTextColor)));
        keyNormalTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalTextPressedColor)));

        keyModifierBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierBg)));
        keyModifierPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierPressedBg)));
        keyModifierBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierBgColor)));
        keyModifierPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierPressedBgColor)));
        keyModifierTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierTextColor)));
        keyModifierTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierTextPressedColor)));

        keyStickyBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyBg)));
        keyStickyPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyPressedBg)));
        keyStickyBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyBgColor)));
        keyStickyPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyPressedBgColor)));
        keyStickyTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyTextColor)));
        keyStickyTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyTextPressedColor)));

        keySpaceBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceBg)));
        keySpacePressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpacePressedBg)));
        keySpaceBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceBgColor)));
        keySpacePressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpacePressedBgColor)));
        keySpaceTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceTextColor)));
        keySpaceTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceTextPressedColor)));

        gv_colors = findViewById(R.id.gv_colors);
        latinKeyboardView = findViewById(R.id.keyboard);
        iv_background = findViewById(R.id.iv_background);
        ll_keyboard = findViewById(R.id.ll_keyboard);
        top_bar = findViewById(R.id.top_bar);
        rl_buttons = findViewById(R.id.rl_buttons);
        bottom_bar = findViewById(R.id.bottom_bar);

        ll_themes = findViewById(R.id.ll_themes);
        ll_custom = findViewById(R.id.ll_custom);

        final ColorThemeAdapter adapter = new ColorThemeAdapter(this, colorThemeBackground);
        gv_colors.setAdapter(adapter);

        // The keyboard here is only a preview: key popups are off, and the listener below ignores
        // every key, text and swipe event.
        latinKeyboardView.setPreviewEnabled(false);
        LatinKeyboard latinKeyboard = new LatinKeyboard(ColorThemesActivity.this, R.xml.other, R.integer.keyboard_normal);
        latinKeyboardView.setKeyboard(latinKeyboard);
        latinKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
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

        // On a click, the handler first applies the ad rule and then saves all 26 values for
        // position i. After that it repaints the screen from what was just stored.
        gv_colors.setOnItemClickListener((adapterView, v, i, l) -> {
            Log.d("Clickesss", "" + adCount);
            if (!sessionManager.getRemoveAds()) {
                adCount++;
                // For example, clicks 1 to 3 only save the theme, and click 4 shows an ad if one
                // is loaded. If no ad is loaded at click 4, the counter keeps rising and the next
                // try comes at click 8. Closing an ad sets the counter back to 0, so the cycle
                // starts again.
                if (adCount % 4 == 0) {
                    if (mInterstitialAd.isLoaded()) {
                        TempDialog.show();
                        // The timer runs for 3000 ms with ticks roughly every 800 ms, and each
                        // tick resets the dialog text. The ad is shown only in onFinish, after the
                        // dialog has been dismissed. The theme change below is not delayed by this
                        // timer.
                        CDT = new CountDownTimer(3000, 800) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                TempDialog.setMessage("Ad Loading Please wait..");
                                progress--;
                            }

                            @Override
                            public void onFinish() {
                                TempDialog.dismiss();
                                mInterstitialAd.show();
                            }
                        };
                        CDT.start();
                    }
                }
            }
            // A colour theme always stores the type "color_background" with opacity 200, so init()
            // later takes its colour branch.
            sessionManager.setBackgroundType("color_background");
            sessionManager.setBackgroundOpecity(200);
            sessionManager.setBackgroundColor(colorThemeBackground.get(i));
            sessionManager.setBannerColor(colorBannerBackground.get(i));
            sessionManager.setNormalKeyBg(keyNormalBg.get(i));
            sessionManager.setNormalKeyPressedBg(keyNormalPressedBg.get(i));
            sessionManager.setNormalKeyBgColor(keyNormalBgColor.get(i));
            sessionManager.setNormalKeyPressedBgColor(keyNormalPressedBgColor.get(i));
            sessionManager.setNormalKeyTextColor(keyNormalTextColor.get(i));
            sessionManager.setNormalKeyPressedTextColor(keyNormalTextPressedColor.get(i));

            sessionManager.setModifierKeyBg(keyModifierBg.get(i));
            sessionManager.setModifierKeyPressedBg(keyModifierPressedBg.get(i));
            sessionManager.setModifierKeyBgColor(keyModifierBgColor.get(i));
            sessionManager.setModifierKeyPressedBgColor(keyModifierPressedBgColor.get(i));
            sessionManager.setModifierKeyTextColor(keyModifierTextColor.get(i));
            sessionManager.setModifierKeyPressedTextColor(keyModifierTextPressedColor.get(i));

            sessionManager.setStickyKeyBg(keyStickyBg.get(i));
            sessionManager.setStickyKeyPressedBg(keyStickyPressedBg.get(i));
            sessionManager.setStickyKeyBgColor(keyStickyBgColor.get(i));
            sessionManager.setStickyKeyPressedBgColor(keyStickyPressedBgColor.get(i));
            sessionManager.setStickyKeyTextColor(keyStickyTextColor.get(i));
            sessionManager.setStickyKeyPressedTextColor(keyStickyTextPressedColor.get(i));

            sessionManager.setSpaceKeyBg(keySpaceBg.get(i));
            sessionManager.setSpaceKeyPressedBg(keySpacePressedBg.get(i));
            sessionManager.setSpaceKeyBgColor(keySpaceBgColor.get(i));
            sessionManager.setSpaceKeyPressedBgColor(keySpacePressedBgColor.get(i));
            sessionManager.setSpaceKeyTextColor(keySpaceTextColor.get(i));
            sessionManager.setSpaceKeyPressedTextColor(keySpaceTextPressedColor.get(i));
            adapter.notifyDataSetChanged();

            // Any bitmap left by a fancy or custom background is cleared first so that the plain
            // colour shows through. Color.parseColor throws IllegalArgumentException if a stored
            // string is not a valid colour.
            iv_background.setImageBitmap(null);
            iv_background.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
            top_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            bottom_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            // Marks every preview key for redrawing after the key settings have changed.
            latinKeyboardView.invalidateAllKeys();
        });

        ll_themes.setOnClickListener(this);
        ll_custom.setOnClickListener(this);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items fall through to the superclass result, so the method returns the same
        // value for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_feedback:
                try {
                    // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. If
                    // no activity can take the intent, a toast is shown instead of crashing.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    String[] to = {"feedback@keyboard-app.example"};
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " Review");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Write us your valuable feedback here.");
                    startActivity(Intent.createChooser(emailIntent, ""));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "There are no email client installed on your device.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts from the web page URL and keeps it if the Facebook app has no launch intent or any
     * step throws. With the app installed, it returns the page URI when the version code is at
     * least 3002850, and null when it is lower. For example, an installed version code of 3002849
     * gives null, and a device without the app gives the web URL.
     */
    public String getFacebookPageURL() {
        final String FACEBOOK_URL = "https://www.facebook.com/ExampleKeyboardPage/";
        String facebookUrl = FACEBOOK_URL;
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                if (packageManager.getLaunchIntentForPackage("com.facebook.katana") != null) {
                    int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
                    if (versionCode >= 3002850) { //newer versions of fb app
                        facebookUrl = "fb://page/PAGE_ID";
                    } else { //older versions of fb app
                        facebookUrl = null;
                    }
                }
            }
        } catch (Exception e) {
            // keep the web url
        }
        return facebookUrl;
    }

    @Override
    public void onClick(View view) {
        // Opening the fancy themes finishes this screen, so Back will not return here. The
        // customise screen is stacked on top instead.
        switch (view.getId()) {
            case R.id.ll_themes:
                startActivity(new Intent(this, FancyThemesActivity.class));
                finish();
                break;
            case R.id.ll_custom:
                startActivity(new Intent(this, CustomizeKeyboardActivity.class));
                break;
        }
    }

    /**
     * Applies the stored background to this screen, where getBackgroundColor holds a colour
     * string, a drawable name or a file path depending on the stored type. A type matching none of
     * the three branches changes only the bars below. getBackgroundType must not return null,
     * because equals is called on it whenever the reference comparison fails.
     */
    public void init() {
        if (sessionManager.getBackgroundType() == "color_background" || sessionManager.getBackgroundType().equals("color_background")) {
            iv_background.setImageResource(0);
            iv_background.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        } else if (sessionManager.getBackgroundType() == "fancy_background" || sessionManager.getBackgroundType().equals("fancy_background")) {
            iv_background.setImageBitmap(null);
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            // getIdentifier returns 0 when no drawable has the stored name.
            // setBackgroundResource(0) then removes the background instead of failing.
            iv_background.setBackgroundResource(getResources().getIdentifier(sessionManager.getBackgroundColor(),
                    "drawable", getPackageName()));
        } else if (sessionManager.getBackgroundType() == "custom_background" || sessionManager.getBackgroundType().equals("custom_background")) {
            try {
                // The stored string is treated as a file path. The decoded bitmap is rotated by
                // SoftKeyboard.modifyOrientation using that same path.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(sessionManager.getBackgroundColor())));
                Bitmap cur_bm = SoftKeyboard.modifyOrientation(bitmap, Uri.fromFile(new File(sessionManager.getBackgroundColor())).getPath());
                iv_background.setImageBitmap(null);
                // A transparent colour background is set first so that its alpha, and then the
                // image's alpha, can both take the stored opacity, with 255 meaning fully opaque.
                iv_background.setBackgroundColor(Color.parseColor("#00ffffff"));
                iv_background.getBackground().setAlpha(sessionManager.getBackgroundOpecity());
                iv_background.setImageBitmap(cur_bm);
                iv_background.setAlpha(sessionManager.getBackgroundOpecity());
                rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // These lines run for every background type, including a failed custom load, so the bars
        // always follow the stored banner colour.
        top_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        bottom_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
    }

    /**
     * Sets up the wait dialog and the ad unit. Each time the ad is closed, the listener resets the
     * click counter and starts loading the next ad, so a new one can be ready by the next fourth
     * click.
     */
    private void initInterstitial() {
        TempDialog = new ProgressDialog(ColorThemesActivity.this);
        TempDialog.setMessage("Ad loading Please wait...");
        TempDialog.setCancelable(false);
        TempDialog.setProgress(progress);
        mInterstitialAd = new InterstitialAd(ColorThemesActivity.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adCount = 0;
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        // Every load request replaces TempDialog with a fresh, non-cancellable dialog. The click
        // handler shows an ad only once isLoaded reports that this load has finished.
        TempDialog = new ProgressDialog(ColorThemesActivity.this);
        TempDialog.setMessage("Ad loading Please wait...");
        TempDialog.setCancelable(false);
        TempDialog.setProgress(progress);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        // A pending ad countdown and its wait dialog go with the screen.
        if (CDT != null) CDT.cancel();
        if (TempDialog != null) TempDialog.dismiss();
        super.onDestroy();
    }
}
