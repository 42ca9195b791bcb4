/*
 * Lets the user pick one of twelve bundled fonts from a grid, saves the choice through
 * SessionManager and then opens a bottom sheet showing a keyboard styled from the saved background
 * and banner settings. Unless ads are switched off, an interstitial is loaded at startup and shown
 * after a short wait dialog, either on some font selections or when leaving the screen. adFlag
 * records which of those two paths showed the ad, so the close handler knows whether to reset the
 * selection count or finish the activity.
 */
package com.tallatro.myanmar.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.myanmar.R;
import com.tallatro.myanmar.adapter.FontsAdapter;
import com.tallatro.myanmar.android.LatinKeyboard;
import com.tallatro.myanmar.android.LatinKeyboardView;
import com.tallatro.myanmar.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

public class FontsActivity extends AppCompatActivity {
    /**
     * fonts_names, fonts and fonts_list are parallel arrays: the same index must give the label,
     * loaded typeface and asset path of one font, because a grid position is used directly as an
     * index into fonts_list.
     */
    String[] fonts_names,fonts_list;
    Typeface[] fonts;
    SessionManager sessionManager;
    /**
     * adFlag is 1 when an ad was started by a font selection and 2 when started by a back press;
     * adCount counts font selections since the last reset.
     */
    private int adFlag;  private InterstitialAd mInterstitialAd;  private int adCount = 0;
    /**
     * TempDialog is the wait dialog shown before an ad; CDT is the countdown that dismisses it and
     * shows the ad.
     */
    ProgressDialog TempDialog; CountDownTimer CDT; int tickCount=3;
    FrameLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_fonts);
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        sessionManager=new SessionManager(this);

        // Ad objects are created only when ads are on; later ad code checks getRemoveAds first, so
        // the interstitial is not touched when ads are off.
        if (!sessionManager.getRemoveAds()) initInterstitial();

        // fonts list
        fonts_names = new String[] {"Default","You Murderer","Price Down","Feast of Flesh Regular","fighting spirit","Callerious Font","Roboto Bold","Font 8","Font 9","Font 10","Voetter Italic","Font 12"};

        // Each asset is loaded eagerly here; a missing file makes createFromAsset throw, so the
        // screen would fail to open.
        fonts = new Typeface[] {Typeface.createFromAsset(getAssets(),  "fonts/default.ttf"),
                                Typeface.createFromAsset(getAssets(),  "fonts/youmurdererbb.ttf"),
                                Typeface.createFromAsset(getAssets(),  "fonts/pricedown.ttf"),
                                Typeface.createFromAsset(getAssets(),  "fonts/fofbb_reg.otf"),
                                Typeface.createFromAsset(getAssets(),  "fonts/fighting_spirit.ttf"),
                                Typeface.createFromAsset(getAssets(),  "fonts/callerious_font.ttf"),
                                Typeface.createFromAsset(getAssets(),  "fonts/roboto_bold.ttf"),
                                Typeface.createFromAsset(getAssets(),  "fonts/blacker.ttf"),
                                Typeface.createFromAsset(getAssets(),  "fonts/angillatattoo.ttf"),
                                Typeface.createFromAsset(getAssets(),  "fonts/marlboro.ttf"),
                                Typeface.createFromAsset(getAssets(),  "fonts/voetter_italic.ttf"),
                                Typeface.createFromAsset(getAssets(),  "fonts/mrsmonster.ttf")};
        fonts_list = new String[]{
                "fonts/default.ttf","fonts/youmurdererbb.ttf","fonts/pricedown.ttf","fonts/fofbb_reg.otf","fonts/fighting_spirit.ttf",
                "fonts/callerious_font.ttf","fonts/roboto_bold.ttf","fonts/blacker.ttf","fonts/angillatattoo.ttf",
                "fonts/marlboro.ttf","fonts/voetter_italic.ttf","fonts/mrsmonster.ttf"};

        GridView gridview= findViewById(R.id.fonts_palette);
        final FontsAdapter fontsAdapter=new FontsAdapter(fonts_list,fonts_names,fonts,this);
        gridview.setAdapter(fontsAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                adCount = adCount+1;
                // Example: selections 1 to 3 bring adCount to 3, and the fourth makes it 4, so the
                // check passes and the count is bumped to 5. The next multiple of four is then
                // reached three selections later, at 8, unless a closed ad has reset the count to
                // 0 first. The bump happens even when no ad is loaded.
                if (!sessionManager.getRemoveAds() && adCount%4 == 0) {
                    adCount = adCount + 1;
                    if (mInterstitialAd.isLoaded()) {

                        TempDialog.show();
                        // With a 3000 ms total and an 800 ms interval, the wait dialog stays up
                        // for about three seconds before the ad is shown.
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
                        // Marks this ad as coming from a selection, so closing it resets adCount
                        // instead of finishing the activity.
                        adFlag = 1;
                    }
                }

                // The choice is saved and the keyboard sheet opened whether or not an ad is
                // pending, so the sheet appears while the countdown is still running.
                fontsAdapter.notifyDataSetChanged();
                sessionManager.setFont(fonts_list[position]);
                KeyboardDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            // The up arrow goes through onBackPressed, so it follows the same ad-before-exit path
            // as the system back key.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_feedback:
                try {
                    // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps; if
                    // none can start, the exception is caught and a toast is shown instead.
                    final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.app_name) + " Review");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Write us your valuable feedback here.");
                    startActivity(Intent.createChooser(emailIntent, ""));

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "There are no email client installed on your device.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Every item, handled or not, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the web page URL unless the checked app package has a launch intent. In that case it
     * returns the app page URI when the installed version code reaches the threshold, otherwise
     * null. Any exception leaves the web URL in place, because the assignment is the last step
     * that can be reached.
     */
    public String getFacebookPageURL() {
        final String FACEBOOK_URL = "https://www.facebook.com/ExamplePage/";
        String facebookUrl = FACEBOOK_URL;
        try {
            PackageManager packageManager = this.getPackageManager();
            if (packageManager != null) {
                if (packageManager.getLaunchIntentForPackage("com.facebook.katana") != null) {
                    int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
                    // older Facebook app versions get no URL
                    facebookUrl = versionCode >= 3002850 ? "fb://page/000000000000000" : null;
                }
            }
        } catch (Exception e) {
        }
        return facebookUrl;
    }

    /**
     * Builds a fresh bottom sheet on every call and previews the keyboard with the colours and
     * background stored in the session.
     */
    private void KeyboardDialog() {

        final BottomSheetDialog bottomSheetDialog=new BottomSheetDialog(FontsActivity.this);
        bottomSheetDialog.setContentView(R.layout.keyboard_dialog);
        bottomSheetDialog.setTitle("Title...");

        final LatinKeyboardView kv = bottomSheetDialog.findViewById(R.id.keyboard);
        final ImageView backImgView= bottomSheetDialog.findViewById(R.id.iv_background);
        View top_bar=bottomSheetDialog.findViewById(R.id.top_bar);
        View bottom_bar=bottomSheetDialog.findViewById(R.id.bottom_bar);
        RelativeLayout rl_buttons=bottomSheetDialog.findViewById(R.id.rl_buttons);

        String backType = sessionManager.getBackgroundType();
        // Only the two known background types change the image view; any other value leaves the
        // layout's default.
        if (backType == "color_background" || backType.equals("color_background")) {
            backImgView.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
        } else if (backType == "fancy_background" || backType.equals("fancy_background")) {
            backImgView.setImageBitmap(null);
            // For the fancy type, the stored value is a drawable name looked up at run time. If no
            // drawable has that name, getIdentifier returns 0, and setting resource 0 clears the
            // background.
            int imageID = getResources().getIdentifier(sessionManager.getBackgroundColor(), "drawable", getPackageName());
            backImgView.setBackgroundResource(imageID);
        }

        // The banner colour must be a string Color.parseColor accepts, such as "#RRGGBB";
        // otherwise parsing throws while the sheet is being built.
        top_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        bottom_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));

        // Key popups are turned off, and every listener method below is empty, so touching keys
        // changes nothing and the keyboard acts only as a preview.
        kv.setPreviewEnabled(false);

        LatinKeyboard keyboard = new LatinKeyboard(this, R.xml.other, R.integer.keyboard_normal);
        kv.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            public void onPress(int primaryCode) {
            }

            public void onRelease(int primaryCode) {
            }

            public void onText(CharSequence text) {
            }

            public void swipeLeft() {
            }

            public void swipeRight() {
            }

            public void swipeDown() {
            }

            public void swipeUp() {
            }

            public void onKey(int primaryCode, int[] keyCodes) {
            }
        });
        kv.setKeyboard(keyboard);
        // Forces all keys to redraw with the keyboard just set.
        kv.invalidateAllKeys();

        bottomSheetDialog.show();
    }

    private void initInterstitial() {
        TempDialog = new ProgressDialog(this);
        TempDialog.setMessage("Ad loading Please wait...");
        TempDialog.setCancelable(false);
        // The progress value is set once from tickCount when the dialog is built; decrements in
        // onTick do not change an existing dialog.
        TempDialog.setProgress(tickCount);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // After an ad closes, a selection-triggered ad restarts the selection count, while
                // a back-press ad completes the pending exit. Another ad is requested either way,
                // so one is ready for the next trigger.
                if (adFlag == 1) adCount = 0;
                else if (adFlag == 2) finish();

                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {

        // A new wait dialog replaces TempDialog on every request, so the countdown shows whichever
        // dialog was built last.
        TempDialog = new ProgressDialog(this);
        TempDialog.setMessage("Ad loading Please wait...");
        TempDialog.setCancelable(false);
        TempDialog.setProgress(tickCount);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // With a loaded ad, finishing is delayed until the ad closes, where adFlag 2 calls finish;
        // otherwise the activity finishes at once.
        if (!sessionManager.getRemoveAds() && mInterstitialAd.isLoaded()) {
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
        }
        else finish();
    }

    @Override
    protected void onDestroy() {
        // A pending ad countdown and its wait dialog go with the screen.
        if (CDT != null) CDT.cancel();
        if (TempDialog != null) TempDialog.dismiss();
        super.onDestroy();
    }
}
