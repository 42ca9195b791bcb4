/*
 * Runs the keyboard app's home screen, where each row opens the system input method picker, a
 * feature screen, a rating or share action, or the voice typing demo after a microphone permission
 * check. While ads are not removed and an interstitial is loaded, taps on sounds, fonts, themes
 * and settings show a short wait dialog and then the ad, record the destination in adFlag, and
 * open that screen only when the ad closes. Every resume checks that this app's keyboard is the
 * default input method and otherwise hands over to the startup screen. Back presses may pass once
 * through a promo dialog before the exit confirmation, and a version check answer can raise a
 * blocking update dialog.
 */
package com.tallatro.myanmar.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tallatro.myanmar.R;
import com.tallatro.myanmar.utils.Helper;
import com.tallatro.myanmar.utils.SessionManager;
import com.tallatro.myanmar.utils.VersionChecker;
import com.tallatro.myanmar.utils.WSCallerVersionListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener,WSCallerVersionListener {

    /**
     * Kept from onCreate so the promo dialog can ask whether a package is installed without
     * looking the manager up again.
     */
    PackageManager pm;
    private LinearLayout ll_keyboard, ll_sound, ll_fonts, ll_themes, ll_mic, ll_settings, ll_share, ll_rate_us, ll_remove_ads;
    private TextView tv_keyboard;
    private SessionManager sessionManager;
    private RelativeLayout rl_hand;
    private Button btn_hand;
    /**
     * Package name handed to the back-press promo dialog; it is this app's own id, the same one
     * the store link in the share text is built from.
     */
    private String pkg = "com.tallatro.myanmar";
    /**
     * The promo dialog built on each back press that reaches it; its close button dismisses it and
     * goes on to the exit confirmation.
     */
    Dialog d;
    /**
     * Becomes true once the promo dialog has been shown, so later back presses skip it and go
     * straight to the exit confirmation.
     */
    Boolean isAdClosed = false;
    NativeAppInstallAdView nativeAppInstallAdView;
    /**
     * Destination picked before an interstitial is shown: 1 sounds, 2 fonts, 3 themes, 4 settings.
     * onAdClosed reads it, and any other value, including the initial 0, opens nothing.
     */
    int adFlag;
    boolean isInstalled=false;

    private InterstitialAd mInterstitialAd;

    ProgressDialog TempDialog;
    /**
     * Starts at 3, is used as the wait dialog's progress value and drops by one on each countdown
     * tick; it is never reset, so it keeps falling across taps.
     */
    int tickCount=3;
    /**
     * Holds only the most recent countdown, which onDestroy cancels so its onFinish cannot show an
     * ad after the screen is gone.
     */
    CountDownTimer CDT ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        pm = getPackageManager();
        sessionManager = new SessionManager(HomeActivity.this);

        ll_keyboard = findViewById(R.id.ll_keyboard);
        ll_sound = findViewById(R.id.ll_sound);
        ll_fonts = findViewById(R.id.ll_fonts);
        rl_hand = findViewById(R.id.rl_hand);
        btn_hand = findViewById(R.id.btn_hand);
        tv_keyboard = findViewById(R.id.tv_keyboard);
        ll_themes = findViewById(R.id.ll_themes);
        ll_mic = findViewById(R.id.ll_mic);
        ll_settings = findViewById(R.id.ll_settings);
        ll_remove_ads = findViewById(R.id.ll_remove_ads);
        ll_rate_us = findViewById(R.id.ll_rate_us);
        ll_share = findViewById(R.id.ll_share);

        ll_keyboard.setOnClickListener(this);
        ll_sound.setOnClickListener(this);
        ll_fonts.setOnClickListener(this);
        ll_themes.setOnClickListener(this);
        ll_mic.setOnClickListener(this);
        ll_settings.setOnClickListener(this);
        ll_remove_ads.setOnClickListener(this);
        ll_rate_us.setOnClickListener(this);
        ll_share.setOnClickListener(this);

        Animation anim = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.blink);
        btn_hand.setAnimation(anim);
        rl_hand.setVisibility(View.GONE);
        // The wait dialog and interstitial are only created here, so every later ad path checks
        // getRemoveAds before touching them.
        if (!sessionManager.getRemoveAds()) {
            refreshAd();
            initInterstitial();
        }
        // Passes this activity as the listener; the answer comes back through onGetResponse.
        VersionChecker.check(this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Order of cases does not matter in a Java switch; any item other than feedback goes
            // to the default handling.
            default:
                return super.onOptionsItemSelected(item);
            case R.id.action_feedback:
                try {
                    // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle
                    // email; if none can, the exception is caught and a toast explains it.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " Review");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Write us your valuable feedback here.");
                    startActivity(Intent.createChooser(emailIntent, ""));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "There are no email client installed on your device.", Toast.LENGTH_SHORT).show();
                }
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_keyboard:
                showInputMethodPicker();
                break;
            case R.id.ll_sound:
                // A loaded ad is required; otherwise the screen opens at once and the user is
                // never kept waiting for an ad that is still loading.
                if (!sessionManager.getRemoveAds() && mInterstitialAd.isLoaded()){
                    TempDialog.show();
                    // 3000 ms total with an 800 ms interval keeps the wait dialog up for about
                    // three seconds, ticking a few times, before onFinish dismisses it and shows
                    // the interstitial.
                    CDT = new CountDownTimer(3000,800) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            TempDialog.setMessage("Ad Loading Please wait..");
                            tickCount--;
                        }
                        @Override
                        public void onFinish() {
                            TempDialog.dismiss();

                            mInterstitialAd.show();


                        }
                    }.start();

                    // Set right after start() returns, well before onFinish runs on the main
                    // thread, so onAdClosed always finds the destination already recorded.
                    adFlag=1;
                } else {
                    startActivity(new Intent(HomeActivity.this, SoundsActivity.class));
                }
                break;
            case R.id.ll_fonts:
                // Same ad gate as the sounds row, but it records 2 so that closing the ad opens
                // the fonts screen.
                if (!sessionManager.getRemoveAds() && mInterstitialAd.isLoaded()){
                    TempDialog.show();
                    CDT = new CountDownTimer(3000,800) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            TempDialog.setMessage("Ad Loading Please wait..");
                            tickCount--;
                        }
                        @Override
                        public void onFinish() {
                            TempDialog.dismiss();

                            mInterstitialAd.show();

                        }
                    }.start();

                    adFlag=2;
                } else {
                    startActivity(new Intent(HomeActivity.this, FontsActivity.class));
                }
                break;
            case R.id.ll_themes:
                // Same ad gate as the sounds row, but it records 3 so that closing the ad opens
                // the themes screen.
                if (!sessionManager.getRemoveAds() && mInterstitialAd.isLoaded()){
                    TempDialog.show();
                    CDT = new CountDownTimer(3000,800) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            TempDialog.setMessage("Ad Loading Please wait..");
                            tickCount--;
                        }
                        @Override
                        public void onFinish() {
                            TempDialog.dismiss();

                            mInterstitialAd.show();

                        }
                    }.start();

                    adFlag = 3;
                } else {
                    startActivity(new Intent(HomeActivity.this, FancyThemesActivity.class));
                }
                break;
            case R.id.ll_mic:
                // Runtime permissions apply from API 23 on, so older devices open the demo
                // directly because the manifest grant is enough there.
                if (Build.VERSION.SDK_INT > 22) {
                    if (checkIfAlreadyhavePermission()) {
                        sessionManager.setSpeechToText(true);
                        startActivity(new Intent(HomeActivity.this, VoiceTypingDemoActivity.class));
                    } else {
                        // The outcome arrives in onRequestPermissionsResult under request code
                        // 101, which then enables speech input and opens the demo.
                        requestForSpecificPermission();

                    }
                } else {
                    sessionManager.setSpeechToText(true);
                    startActivity(new Intent(HomeActivity.this, VoiceTypingDemoActivity.class));
                }

                break;
            case R.id.ll_settings:
                // Same ad gate as the sounds row, but it records 4 so that closing the ad opens
                // the settings screen.
                if (!sessionManager.getRemoveAds() && mInterstitialAd.isLoaded()){
                    TempDialog.show();
                    CDT = new CountDownTimer(3000,800) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            TempDialog.setMessage("Ad Loading Please wait..");
                            tickCount--;
                        }
                        @Override
                        public void onFinish() {
                            TempDialog.dismiss();

                            mInterstitialAd.show();

                        }
                    }.start();

                    adFlag=4;
                } else {
                    startActivity(new Intent(HomeActivity.this, SettingActivity.class));
                }
                break;
            case R.id.ll_remove_ads:
                startActivity(new Intent(HomeActivity.this, RemoveAdActivity.class));
                break;
            case R.id.ll_rate_us:
                Helper.rate(HomeActivity.this, getPackageName());
                break;
            case R.id.ll_share:
                try {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Zawgyi Myanmar Keyboard");
                // The shared text ends with a store link built from this app's package name; if no
                // app can take the share, the exception is swallowed and nothing else happens.
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "\nLet me recommend you this application\n\n" + "Zawgyi Myanmar Keyboard" + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch(Exception ignored) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When ads are removed or the promo has already been shown, back goes straight to the
        // confirmation; offline, the promo is skipped because there would be nothing to load.
        if (isAdClosed || sessionManager.getRemoveAds()) {
            exitDialog();
        } else {
            if (Helper.isNetworkAvailable(HomeActivity.this)) {
                showCustomInterstitialDialog(pkg);
            } else {
                exitDialog();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs 100 ms after every focus change, gained or lost, and swaps the label and the
        // pointing-hand hint to match whether this keyboard is the current default.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isInputMethodEnabled()) {
                    tv_keyboard.setText("Disable Keyboard");
                    rl_hand.setVisibility(View.GONE);
                } else {
                    tv_keyboard.setText("Enable Keyboard");
                    rl_hand.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the picker closes: if the user has
        // switched away from this keyboard, the first-run flag is set and the startup flow takes
        // over, and finish() keeps back from returning here.
        if (!isInputMethodEnabled()) {
            sessionManager.setFirstRun(true);
            startActivity(new Intent(HomeActivity.this, StartUpActivity.class));
            finish();
        }
    }

    private void showInputMethodPicker() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showInputMethodPicker();
        }
    }

    public boolean isInputMethodEnabled() {
        // The setting holds the current default keyboard's component id, which begins with its
        // package name, so a substring match on this package is enough; a null setting counts as
        // not enabled.
        String defaultInputMethod = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return defaultInputMethod != null && defaultInputMethod.contains(getPackageName());
    }

    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},
                101);
    }

    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                // An interrupted request delivers empty results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sessionManager.setSpeechToText(true);
                    startActivity(new Intent(HomeActivity.this, VoiceTypingDemoActivity.class));
                } else {
                    Toast.makeText(HomeActivity.this, "Permission Required!!!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Builds the wait dialog that the ad taps show; it cannot be cancelled, so only the
     * countdown's onFinish dismisses it.
     */
    private void initInterstitial() {
        // Create the InterstitialAd and set the adUnitId (defined in values/strings.xml).
        TempDialog = new ProgressDialog(this);
        TempDialog.setMessage("Ad loading Please wait...");
        TempDialog.setCancelable(false);
        TempDialog.setProgress(tickCount);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        // Set an AdListener to start a new activity when an interstitial ad is closed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (adFlag == 1) {
                    startActivity(new Intent(HomeActivity.this, SoundsActivity.class));
                } else if (adFlag == 2) {
                    startActivity(new Intent(HomeActivity.this, FontsActivity.class));
                } else if (adFlag == 3) {
                    startActivity(new Intent(HomeActivity.this, FancyThemesActivity.class));
                } else if (adFlag == 4) {
                    startActivity(new Intent(HomeActivity.this, SettingActivity.class));
                }
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();
    }

    private void requestNewInterstitial() {


        // Each reload replaces the field with a new wait dialog, so later taps show and dismiss
        // this newest instance.
        TempDialog = new ProgressDialog(this);
        TempDialog.setMessage("Ad loading Please wait...");
        TempDialog.setCancelable(false);
        TempDialog.setProgress(tickCount);

        AdRequest adRequest = new AdRequest.Builder()
                .build();


        mInterstitialAd.loadAd(adRequest);
    }


    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        // Every asset view is registered with the ad view before any text is filled, and
        // setNativeAd comes last, once the whole view has been populated.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        // Some assets are guaranteed to be in every ContentAd.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        // Some aren't guaranteed, however, and should be checked.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't guaranteed, however, and should be checked.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            // INVISIBLE rather than GONE keeps the logo's space in the layout when the ad has no
            // logo.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Loads one native content ad into the home placeholder; it is called once from onCreate, so
     * the ad shown is not replaced later.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(HomeActivity.this, getResources().getString(R.string.native_ad_unit_id));


        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                try {

                    FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                    // Inflated with no parent and then swapped in for whatever the placeholder
                    // held; an error while building the view is ignored, which leaves the
                    // placeholder as it was.
                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
                    populateContentAdView(contentAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                } catch (Exception ignored) {
                }
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            // A failed load is ignored, which leaves the placeholder empty.
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showCustomInterstitialDialog(String packageName) {
        d = new Dialog(this, R.style.Theme_Dialog);
        d.setContentView(R.layout.interstitial_dialog);
        d.setCancelable(true);
        // The check runs against the package passed in, which onBackPressed sets to this app's own
        // id.
        isInstalled = Helper.isPackageInstalled(packageName,pm);
        ImageView ivInterstitial = d.findViewById(R.id.ivInterstitial);
        Button btnClose = d.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                exitDialog();
            }
        });

        // The promo only opens when ads are on, a package name was given and that package is not
        // reported as installed; in every other case the user goes straight to the exit
        // confirmation.
        if (!sessionManager.getRemoveAds() && !packageName.equals("") && !isInstalled) {
            isAdClosed = true;

            // Tapping the promo image passes the same package to Helper.rate, just as the rate row
            // does with this app's name.
            ivInterstitial.setOnClickListener(v -> Helper.rate(HomeActivity.this, packageName));

            d.show();
        } else {
            exitDialog();
        }
    }

    /**
     * Builds an exit dialog with a native app-install ad, three fixed promo tiles and yes, no and
     * cancel buttons; yes finishes the activity, while no and cancel only close the dialog.
     */
    private void showExitDialog() {
        final Dialog exit_dialog = new Dialog(HomeActivity.this, R.style.Theme_Dialog);
        exit_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        exit_dialog.setContentView(R.layout.exit_dialog);
        exit_dialog.setCancelable(true);

        LinearLayout adView_layout = exit_dialog.findViewById(R.id.adView_layout);
        RelativeLayout rl_ad1 = exit_dialog.findViewById(R.id.rl_ad1);
        RelativeLayout rl_ad2 = exit_dialog.findViewById(R.id.rl_ad2);
        RelativeLayout rl_ad3 = exit_dialog.findViewById(R.id.rl_ad3);
        ImageView iv_yes = exit_dialog.findViewById(R.id.iv_yes);
        ImageView iv_no = exit_dialog.findViewById(R.id.iv_no);
        ImageView iv_cancel = exit_dialog.findViewById(R.id.iv_cancel);

        // Load the native app install ad only when online; otherwise hide its area.
        if (Helper.isNetworkAvailable(HomeActivity.this)) {
            // The field must be assigned here before the ad loads, because populateAppInstallAds
            // writes through it rather than taking a view argument.
            nativeAppInstallAdView = exit_dialog.findViewById(R.id.ad_view);
            nativeAppInstallAdView.setHeadlineView(exit_dialog.findViewById(R.id.ad_headline));
            nativeAppInstallAdView.setBodyView(exit_dialog.findViewById(R.id.ad_body));
            nativeAppInstallAdView.setCallToActionView(exit_dialog.findViewById(R.id.ad_call_to_action));
            nativeAppInstallAdView.setIconView(exit_dialog.findViewById(R.id.ad_icon));
            nativeAppInstallAdView.setStarRatingView(exit_dialog.findViewById(R.id.ad_stars));
            new AdLoader.Builder(HomeActivity.this, getString(R.string.native_ad_unit_id))
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    if (appInstallAd == null) {
                        adView_layout.setVisibility(View.GONE);
                    } else {
                        adView_layout.setVisibility(View.VISIBLE);
                        populateAppInstallAds(appInstallAd);
                    }
                }
            }).build().loadAd( new AdRequest.Builder().build());

        } else {
            adView_layout.setVisibility(View.GONE);
        }

        // Each promo tile passes a fixed package name to Helper.rate.
        rl_ad1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.rate(HomeActivity.this, "com.codemindz.color.flash.call.sms.ringing.flaslight.alert");
            }
        });
        rl_ad2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.rate(HomeActivity.this, "com.codemindz2019.thai.keyboard");
            }
        });
        rl_ad3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.rate(HomeActivity.this, "com.giga.keyboard");
            }
        });

        iv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_dialog.dismiss();
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_dialog.dismiss();
            }
        });

        exit_dialog.show();
    }

    private void exitDialog() {
        // Because the dialog cannot be cancelled, only Yes, which finishes the activity, or No,
        // which just closes the dialog, can end it.
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        HomeActivity.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fills the view stored in nativeAppInstallAdView, so it must only run after showExitDialog
     * has set that field; headline, body and call to action are always filled, while icon and
     * rating are optional.
     */
    public void populateAppInstallAds(final NativeAppInstallAd nativeAppInstallAd) {
        ((TextView) nativeAppInstallAdView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) nativeAppInstallAdView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) nativeAppInstallAdView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        if (nativeAppInstallAd.getIcon() == null) {
            // GONE collapses the missing icon's space, unlike the INVISIBLE logo in the content
            // ad.
            nativeAppInstallAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAppInstallAdView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
            nativeAppInstallAdView.getIconView().setVisibility(View.VISIBLE);
        }

        // A missing rating hides the stars; otherwise the Double value is narrowed to float for
        // the RatingBar.
        if (nativeAppInstallAd.getStarRating() == null) {
            nativeAppInstallAdView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) nativeAppInstallAdView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            nativeAppInstallAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        nativeAppInstallAdView.setNativeAd(nativeAppInstallAd);
    }


    /**
     * Picks a page link: the app scheme when the Facebook app is installed at version code 3002850
     * or higher, null for an installed app below that, and the web address when the app is missing
     * or the lookup throws; callers must handle null.
     */
    public String getFacebookPageURL() {
        String FACEBOOK_URL = "https://www.facebook.com/example.page/";
        String FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";
        try {
            PackageManager packageManager = this.getPackageManager();
            if (packageManager != null && packageManager.getLaunchIntentForPackage("com.facebook.katana") != null) {
                int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;

                if (versionCode >= 3002850) { //newer versions of fb app
                    return "fb://page/" + FACEBOOK_PAGE_ID;
                } else { //older versions of fb app
                    return null;
                }
            } else {
                return FACEBOOK_URL; //normal web url
            }
        } catch (Exception e) {
            return FACEBOOK_URL;
        }
    }

    @Override
    public void onGetResponse(boolean isUpdateAvailable) {
        // Every answer is logged, but only a true one opens the update dialog.
        Log.e("ResultAPPMAIN",String.valueOf(isUpdateAvailable));
        if(isUpdateAvailable){
            showUpdateDialog();
        }
    }

    /**
     * Set to true, so cancelling the update dialog closes this screen rather than just the dialog.
     */
    boolean isForceUpdate=true;

    public void showUpdateDialog() {
        // Cannot be dismissed by back or by tapping outside, so the user has to choose either to
        // update or to cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.update_message));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
                dialog.cancel();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (isForceUpdate) {
                    finish();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // A pending ad countdown and its wait dialog go with the screen.
        if (CDT != null) CDT.cancel();
        if (TempDialog != null) TempDialog.dismiss();
        super.onDestroy();
    }
}
