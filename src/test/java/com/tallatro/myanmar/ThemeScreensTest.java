/*
 * Robolectric tests for the screens that pick a key sound, a key font, a colour theme, an image
 * theme or a custom background. Each test starts a screen and clicks grid cells through pick. It
 * then checks what SessionManager saved, which cell the adapter marks, what the bottom-sheet
 * preview shows and which screen starts next. The ad tests count ProgressDialogs as shown ads and
 * depend on the InterstitialAd stub's static fill flag, which noFill clears after every test.
 * Sound checks read the MediaPlayers gathered in the list that Host.playSounds returns.
 */
package com.tallatro.myanmar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tallatro.myanmar.activities.ColorThemesActivity;
import com.tallatro.myanmar.activities.CustomizeKeyboardActivity;
import com.tallatro.myanmar.activities.FancyThemesActivity;
import com.tallatro.myanmar.activities.FontsActivity;
import com.tallatro.myanmar.activities.SoundsActivity;
import com.tallatro.myanmar.android.LatinKeyboardView;
import com.tallatro.myanmar.utils.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Key sounds, key fonts, colour themes, image themes and the custom background. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {

    /**
     * The fill flag is static, so it outlives a test in the same run; clearing it keeps later
     * tests from loading interstitials they don't expect.
     */
    @After
    public void noFill() {
        InterstitialAd.setTestFill(false);
    }

    /**
     * The clicked view is a fresh one from the adapter, not the cell on screen, so the listener
     * learns which cell was picked only from the position, which is also passed as the id.
     */
    private static void pick(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Asks the adapter for a new view with none to reuse, so the check shows how the adapter would
     * draw that cell now rather than reading a stale view.
     */
    private static boolean marked(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).isActivated();
    }

    /**
     * The newest dialog must be showing and must be a BottomSheetDialog; any other kind fails the
     * test at the cast.
     */
    private static BottomSheetDialog preview() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (BottomSheetDialog) dialog;
    }

    /**
     * Robolectric hands out each started intent once, so two calls in a row name the first screen
     * started and then the second; with nothing started the call fails.
     */
    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * getShownDialogs keeps dialogs after they close, so this counts every ProgressDialog shown
     * during the test and the number never goes down.
     */
    private static long adsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    /**
     * Takes the newest player and requires that it is playing; an empty list fails with an index
     * error.
     */
    private static MediaPlayer last(List<MediaPlayer> players) {
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        return player;
    }

    @Test
    public void soundPickSavesMarksPlaysAndPreviewsIt() throws Exception {
        List<MediaPlayer> players = Host.playSounds();
        SoundsActivity sounds = Robolectric.setupActivity(SoundsActivity.class);
        GridView grid = sounds.findViewById(R.id.color_palette);

        // Cell 2 maps to the sound named tick and its raw resource: picking it saves the name,
        // marks the cell and plays the sound.
        pick(grid, 2);
        assertEquals("tick", new SessionManager(sounds).getSoundName());
        assertTrue(marked(grid, 2));
        assertEquals(R.raw.tick, shadowOf(last(players)).getSourceResId());

        // A second pick moves the mark: cell 2 is no longer activated once cell 1, glass_button,
        // is chosen.
        pick(grid, 1);
        assertEquals("glass_button", new SessionManager(sounds).getSoundName());
        assertFalse(marked(grid, 2));
        assertEquals(R.raw.glass_button, shadowOf(last(players)).getSourceResId());

        LatinKeyboardView keyboard = preview().findViewById(R.id.keyboard);
        Host.idle(0);
        // The list is emptied after Host.idle(0) so that last, below, can only see a player made
        // by the touch on the preview keyboard.
        players.clear();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at 10,10 inside the keyboard is enough to play the saved sound; no
        // ACTION_UP follows.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(R.raw.glass_button, shadowOf(last(players)).getSourceResId());
    }

    @Test
    public void everyFourthPickShowsALoadedAdAndItsCloseRestartsTheCount() throws Exception {
        Host.playSounds();
        InterstitialAd.setTestFill(true);
        SoundsActivity sounds = Robolectric.setupActivity(SoundsActivity.class);
        GridView grid = sounds.findViewById(R.id.color_palette);
        // Picks 1 to 3 show nothing; the fourth pick is the first to bring up the ProgressDialog
        // counted as an ad.
        for (int i = 1; i <= 3; i++) {
            pick(grid, i);
        }
        assertEquals(0, adsShown());
        pick(grid, 4);
        assertEquals(1, adsShown());
        // Idling 3000 ms gives the wait and the stub's close time to run. After that, three more
        // picks must show no new ad, which proves the close reset the count.
        Host.idle(3000);
        for (int i = 1; i <= 3; i++) {
            pick(grid, i);
        }
        assertEquals("the count starts over when the ad closes", 1, adsShown());
        pick(grid, 4);
        assertEquals(2, adsShown());
    }

    @Test
    public void aScreenClosedDuringTheAdWaitTakesTheWaitAlong() throws Exception {
        Host.playSounds();
        InterstitialAd.setTestFill(true);
        // screens and grids are parallel: index s gives a screen and the id of its grid, so both
        // arrays must stay in the same order.
        Class<?>[] screens = {SoundsActivity.class, FontsActivity.class, ColorThemesActivity.class, FancyThemesActivity.class};
        int[] grids = {R.id.color_palette, R.id.fonts_palette, R.id.gv_colors, R.id.theme_palette};
        for (int s = 0; s < screens.length; s++) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screens[s].asSubclass(Activity.class)).setup();
            // Four picks reach the every-fourth rule and bring up the wait dialog on each screen.
            for (int i = 0; i < 4; i++) {
                pick(controller.get().findViewById(grids[s]), i);
            }
            // getShownDialogs also keeps the dialogs of earlier screens, so reduce keeps only the
            // last one shown, which is this screen's wait; get fails if none was shown.
            Dialog wait = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog)
                    .reduce((first, second) -> second).get();
            assertTrue(wait.isShowing());
            // Destroying the screen while the wait shows must close it; the screen's name labels
            // any failure.
            controller.pause().stop().destroy();
            assertFalse(screens[s].getSimpleName(), wait.isShowing());
            // Idling lets any delayed work left by the destroyed screen run out before the next
            // screen starts.
            Host.idle(3000);
        }
    }

    @Test
    public void fontPickSavesMarksAndPreviewsIt() {
        FontsActivity fonts = Robolectric.setupActivity(FontsActivity.class);
        GridView grid = fonts.findViewById(R.id.fonts_palette);
        // Before any pick, cell 0 is the one marked.
        assertTrue(marked(grid, 0));
        pick(grid, 2);
        // Cell 2 is the font asset fonts/pricedown.ttf, and that path is saved as given.
        assertEquals("fonts/pricedown.ttf", new SessionManager(fonts).getFont());
        assertTrue(marked(grid, 2));
        assertFalse(marked(grid, 0));
        LatinKeyboardView keyboard = preview().findViewById(R.id.keyboard);
        assertEquals("\u1006", keyboard.getKeyboard().getKeys().get(0).label.toString());
    }

    @Test
    public void colorPickSavesTheThemeAndRepaintsThePreview() {
        ColorThemesActivity themes = Robolectric.setupActivity(ColorThemesActivity.class);
        Resources res = themes.getResources();
        // Colour cells index parallel resource arrays: cell 2 takes entry 2 of
        // colorThemeBackground, colorBannerBackground, keyNormalBgColor and the other key arrays.
        pick(themes.findViewById(R.id.gv_colors), 2);

        SessionManager saved = new SessionManager(themes);
        String background = res.getStringArray(R.array.colorThemeBackground)[2];
        String banner = res.getStringArray(R.array.colorBannerBackground)[2];
        assertEquals(background, saved.getBackgroundColor());
        assertEquals(banner, saved.getBannerColor());
        assertEquals(res.getStringArray(R.array.keyNormalBgColor)[2], saved.getNormalKeyBgColor());
        assertEquals(res.getStringArray(R.array.keyModifierTextColor)[2], saved.getModifierKeyTextColor());
        assertEquals(res.getStringArray(R.array.keySpaceTextPressedColor)[2], saved.getSpaceKeyPressedTextColor());
        assertTrue(marked(themes.findViewById(R.id.gv_colors), 2));
        // The saved strings must parse with Color.parseColor, and the preview's background and top
        // bar must take exactly those colours as ColorDrawables.
        assertEquals(Color.parseColor(background),
                ((ColorDrawable) themes.findViewById(R.id.iv_background).getBackground()).getColor());
        assertEquals(Color.parseColor(banner), ((ColorDrawable) themes.findViewById(R.id.top_bar).getBackground()).getColor());

        // Intents are read in start order, so the custom link is checked before the image-themes
        // link.
        themes.findViewById(R.id.ll_custom).performClick();
        assertEquals(CustomizeKeyboardActivity.class.getName(), nextStarted(themes));
        themes.findViewById(R.id.ll_themes).performClick();
        assertEquals(FancyThemesActivity.class.getName(), nextStarted(themes));
    }

    @Test
    public void imagePickSavesTheThemeAndPreviewsIt() {
        FancyThemesActivity fancy = Robolectric.setupActivity(FancyThemesActivity.class);
        // Cell 1 saves the drawable name fancy_background_2: the names count from 1 while grid
        // positions count from 0.
        pick(fancy.findViewById(R.id.theme_palette), 1);

        SessionManager saved = new SessionManager(fancy);
        // For image themes the background colour field holds a drawable name, and key colours come
        // from the image_theme arrays at the same index.
        assertEquals("fancy_background", saved.getBackgroundType());
        assertEquals("fancy_background_2", saved.getBackgroundColor());
        assertEquals(fancy.getResources().getStringArray(R.array.image_theme_keyStickyBgColor)[1], saved.getStickyKeyBgColor());
        ImageView background = preview().findViewById(R.id.iv_background);
        // The preview's background must be built from the drawable named by the saved value.
        assertEquals(R.drawable.fancy_background_2, shadowOf(background.getBackground()).getCreatedFromResId());

        fancy.findViewById(R.id.ll_themes).performClick();
        assertEquals(ColorThemesActivity.class.getName(), nextStarted(fancy));
        fancy.findViewById(R.id.ll_custom).performClick();
        assertEquals(CustomizeKeyboardActivity.class.getName(), nextStarted(fancy));
    }

    @Test
    public void customBackgroundIsSavedAndShownTurnedInThePreview() throws Exception {
        // A 40 by 20 photo with EXIF orientation 6, which is rotate 90; the preview below must
        // show it 20 wide and 40 high.
        File photo = Host.photo(40, 20, 6);
        CustomizeKeyboardActivity custom = Robolectric.setupActivity(CustomizeKeyboardActivity.class);
        custom.findViewById(R.id.btn_pick).performClick();
        // btn_pick must ask for any image through ACTION_GET_CONTENT; the photo's file Uri is then
        // handed back as the result of that request.
        Intent pickIntent = shadowOf(custom).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
        assertEquals("image/*", pickIntent.getType());
        shadowOf(custom).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((SeekBar) custom.findViewById(R.id.sb_opacity)).setProgress(120);
        custom.findViewById(R.id.btn_apply).performClick();

        SessionManager saved = new SessionManager(custom);
        assertEquals("custom_background", saved.getBackgroundType());
        // For a custom background the colour field holds a path, and a file must exist at that
        // path.
        assertTrue(new File(saved.getBackgroundColor()).isFile());
        assertEquals(120, saved.getBackgroundOpecity());
        // A successful apply ends the screen.
        assertTrue(custom.isFinishing());

        // The host's image decoder here knows a picture's size only from a hint.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(new File(saved.getBackgroundColor())), 40, 20);
        // The colour-theme screen opens only after the hint, so its preview decodes the saved file
        // at 40 by 20 and then shows it turned to 20 by 40 at alpha 120.
        ColorThemesActivity themes = Robolectric.setupActivity(ColorThemesActivity.class);
        ImageView background = themes.findViewById(R.id.iv_background);
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        assertEquals(120, background.getImageAlpha());
    }

    @Test
    public void applyWithNothingPickedSavesNothing() {
        CustomizeKeyboardActivity custom = Robolectric.setupActivity(CustomizeKeyboardActivity.class);
        // With no image chosen, apply only shows a toast: the background type keeps the value a
        // fresh store gives, color_background, and the screen stays open.
        custom.findViewById(R.id.btn_apply).performClick();
        assertEquals("Pick an image first.", ShadowToast.getTextOfLatestToast());
        assertEquals("color_background", new SessionManager(custom).getBackgroundType());
        assertFalse(custom.isFinishing());
    }
}
