/*
 * Drives the app's screens one after another in a Robolectric test, starting from the package's
 * launch intent. For each screen it builds and resumes the activity, advances the main looper's
 * clock, and prints the screen's visible non-empty texts and any dialog still showing. It then
 * follows the next activity that screen started and repeats, stopping when a screen starts
 * nothing.
 */
package com.tallatro.myanmar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app under Robolectric as a phone would: from the manifest's launcher, with some other
 * keyboard as the default input method. It runs the main looper past each screen's waits, follows
 * every activity that a screen starts, and prints each screen it reaches with its visible texts.
 * Run: mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: a phone always has a default input method, here another app's keyboard.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.example.other/.OtherKeyboard");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, post-create, resume and visible, and
            // window focus is given too, so code that reacts to focus runs as it would on a
            // device.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
            // Runs everything posted to the main looper within four seconds of paused clock time,
            // so delayed steps such as timed hand-offs run before the screen is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView());
            // The latest dialog can belong to an earlier screen, so one is printed only while it
            // is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   dialog:");
                print(dialog.getWindow().getDecorView());
            }
            // Takes the first activity this screen started, or null when it started none, which
            // ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Walks depth first: a view that is not VISIBLE hides its whole subtree, and TextViews with
     * empty text print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
