/*
 * Drives HomeActivity under Robolectric. Each test opens Home with openHome, then clicks views or
 * menu items and reads back the next started Intent, the latest toast or the latest dialog from
 * the shadows. Host supplies the default-keyboard setting and advances the main looper, which runs
 * delayed work and the handlers behind dialog buttons. One test serves "1.10" from a local HTTP
 * server and waits for the update dialog. The last test calls VersionChecker.isNewer directly.
 */
package com.tallatro.myanmar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import com.sun.net.httpserver.HttpServer;
import com.tallatro.myanmar.activities.FancyThemesActivity;
import com.tallatro.myanmar.activities.FontsActivity;
import com.tallatro.myanmar.activities.HomeActivity;
import com.tallatro.myanmar.activities.RemoveAdActivity;
import com.tallatro.myanmar.activities.SettingActivity;
import com.tallatro.myanmar.activities.SoundsActivity;
import com.tallatro.myanmar.activities.StartUpActivity;
import com.tallatro.myanmar.activities.VoiceTypingDemoActivity;
import com.tallatro.myanmar.utils.SessionManager;
import com.tallatro.myanmar.utils.VersionChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The home screen and its update prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Both fields are set by openHome, which each UI test calls first.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /** Opens Home with this keyboard the default; its update check finds no store here. */
    private void openHome() throws Exception {
        Host.makeDefault(true);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    /**
     * Returns the started activity's class name, or the Intent's action when it names no
     * component, so one helper covers both explicit and implicit intents; it assumes the click
     * started something.
     */
    private String clickOpens(int id) {
        home.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles the main looper once after the click so work queued by the button handler has run
     * before the caller asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Host.idle(0);
    }

    @Test
    public void labelAndHandHintFollowTheDefaultKeyboard() throws Exception {
        openHome();
        // The label is read only after a window-focus change and 100 ms of looper time, so any
        // delayed refresh Home schedules has already happened.
        controller.windowFocusChanged(true);
        Host.idle(100);
        assertEquals("Disable Keyboard", ((TextView) home.findViewById(R.id.tv_keyboard)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.rl_hand).getVisibility());

        // With another keyboard as default, a pause and resume must send the user to
        // StartUpActivity and finish Home.
        Host.makeDefault(false);
        controller.pause().resume();
        assertEquals(StartUpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        openHome();
        assertEquals(SoundsActivity.class.getName(), clickOpens(R.id.ll_sound));
        assertEquals(FontsActivity.class.getName(), clickOpens(R.id.ll_fonts));
        assertEquals(FancyThemesActivity.class.getName(), clickOpens(R.id.ll_themes));
        assertEquals(SettingActivity.class.getName(), clickOpens(R.id.ll_settings));
        assertEquals(RemoveAdActivity.class.getName(), clickOpens(R.id.ll_remove_ads));
    }

    @Test
    public void rateUsOpensTheStoreOrElseTheWebPage() throws Exception {
        openHome();
        home.findViewById(R.id.ll_rate_us).performClick();
        // With activity checks off, the market Intent is recorded as started even though nothing
        // resolves it.
        assertEquals(Uri.parse("market://details?id=com.tallatro.myanmar"), shadowOf(home).getNextStartedActivity().getData());

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.tallatro.myanmar");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL gets a resolving activity, and checkActivities makes unresolvable
        // starts fail, so the second click passes only if Home falls back to the web page.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.ll_rate_us).performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void shareAndFeedbackOpenChoosersOrSayThereIsNoMailApp() throws Exception {
        openHome();
        home.findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser carries the real ACTION_SEND Intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        // The options menu is created into a bare MenuBuilder by hand so its feedback item exists
        // to be clicked.
        home.onCreateOptionsMenu(new MenuBuilder(home));
        shadowOf(home).clickMenuItem(R.id.action_feedback);
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:"), mail.getData());

        // With activity checks on and nothing resolving the mail Intent, Home must show the toast
        // instead of starting anything.
        shadowOf(home.getApplication()).checkActivities(true);
        shadowOf(home).clickMenuItem(R.id.action_feedback);
        assertEquals("There are no email client installed on your device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void micAsksForTheMicrophoneThenOpensTheDemo() throws Exception {
        openHome();
        home.findViewById(R.id.ll_mic).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is fed straight into the result callback under request code 101, and it must
        // leave speech-to-text off.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Required!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(home).getSpeechToText());

        // After the grant, the same tile opens the demo and turns the speech-to-text flag on.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(VoiceTypingDemoActivity.class.getName(), clickOpens(R.id.ll_mic));
        assertTrue(new SessionManager(home).getSpeechToText());
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        openHome();
        home.onBackPressed();
        AlertDialog exit = latestAlert();
        assertEquals("Are you sure you want to exit?",
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        click(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void newerStoreVersionShowsTheUpdateDialog() throws Exception {
        // Binds a fixed loopback port, so the test fails if something else holds it; finally
        // always stops the server.
        HttpServer store = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        store.createContext("/version.txt", exchange -> {
            byte[] body = "1.10".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        store.start();
        try {
            Host.makeDefault(true);
            HomeActivity updated = Robolectric.setupActivity(HomeActivity.class);
            // The check runs on a worker thread, so this polls up to 100 times, 50 ms apart,
            // idling the looper each round to run the posted result.
            for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
                Thread.sleep(50);
                Host.idle(0);
            }
            AlertDialog update = latestAlert();
            assertEquals(updated.getString(R.string.update_message),
                    ((TextView) update.findViewById(android.R.id.message)).getText().toString());
            click(update, DialogInterface.BUTTON_POSITIVE);
            assertEquals(Uri.parse("market://details?id=com.tallatro.myanmar"),
                    shadowOf(updated).getNextStartedActivity().getData());

            // Calling onGetResponse(true) directly shows a second dialog without another fetch,
            // and its negative button must finish Home.
            updated.onGetResponse(true);
            click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
            assertTrue(updated.isFinishing());
        } finally {
            store.stop(0);
        }
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // Parts compare as integers and a missing part counts as 0, so "1.0" against "1" is a tie
        // and not newer.
        assertTrue(VersionChecker.isNewer("1.10", "1.9"));
        assertTrue(VersionChecker.isNewer("2", "1.9.9"));
        assertTrue(VersionChecker.isNewer("1.0.1", "1.0"));
        assertFalse(VersionChecker.isNewer("1.0", "1"));
        assertFalse(VersionChecker.isNewer("1.9", "1.10"));
    }
}
