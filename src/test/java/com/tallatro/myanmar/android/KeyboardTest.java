/*
 * Robolectric tests of the soft keyboard: each test writes settings through SessionManager, starts
 * the keyboard against an EditText with Host.startKeyboard, then presses keys by label or inspects
 * the view. They check the typed text, the theme colours each kind of key takes, the paint used to
 * draw key labels, how a custom background photo is turned by its EXIF orientation, key sounds and
 * the voice-typing button. Settings that shape the layout or theme are written before the keyboard
 * starts. The key-sound switch is changed between presses and takes effect on the next one.
 */
package com.tallatro.myanmar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tallatro.myanmar.Host;
import com.tallatro.myanmar.R;
import com.tallatro.myanmar.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The keyboard service and the rules its keys rest on. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /**
     * Writes to the app's saved settings; Robolectric gives each test fresh storage, so values set
     * here don't carry over into other tests.
     */
    private final SessionManager saved = new SessionManager(Host.context());

    /**
     * Plain text with the multi-line flag; the first test expects Enter to type a newline into
     * such a field.
     */
    private static EditText field() {
        EditText field = new EditText(Host.context());
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        return field;
    }

    private static LatinKeyboardView keys(View input) {
        return input.findViewById(R.id.keyboard);
    }

    /**
     * Labels are compared as strings, so only keys on the layout now shown are found. A missing
     * label fails with that label as the message, which is why English keys need ABC pressed
     * first.
     */
    private static Keyboard.Key key(LatinKeyboardView view, String label) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                return key;
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void typesMyanmarAndEnglishIntoTheFocusedField() {
        EditText field = field();
        View input = Host.startKeyboard(field);
        for (String label : new String[]{"\u1006", "space", "\u1000", "Del", "ABC", "q", "Shift", "w", "Enter"}) {
            Host.press(input, label);
        }
        assertEquals("\u1006 qW\n", field.getText().toString());
        Host.press(input, "\u1019\u103c\u1014\u103a");
        assertEquals("\u1006", keys(input).getKeyboard().getKeys().get(0).label.toString());
    }

    @Test
    public void eachKindOfKeyTakesItsOwnThemeValues() {
        saved.setNormalKeyBgColor("#000001");
        saved.setNormalKeyPressedBgColor("#000002");
        saved.setModifierKeyBgColor("#000003");
        saved.setStickyKeyBgColor("#000004");
        saved.setSpaceKeyBgColor("#000005");
        saved.setSpaceKeyPressedTextColor("#000006");
        LatinKeyboardView view = keys(Host.startKeyboard(field()));
        // q and Shift are looked up on the layout that ABC switches to.
        Host.press(view.getRootView(), "ABC");
        // Entry 1 of keyTheme is the key's background: normal, modifier, sticky and space keys
        // each take their own saved value.
        assertEquals("#000001", view.keyTheme(key(view, "q"))[1]);
        assertEquals("#000003", view.keyTheme(key(view, "Del"))[1]);
        assertEquals("#000004", view.keyTheme(key(view, "Shift"))[1]);
        assertEquals("#000005", view.keyTheme(key(view, "space"))[1]);
        // Setting pressed by hand, with no touch, makes q take the pressed background and the
        // space key take its pressed text colour at entry 2.
        key(view, "q").pressed = true;
        key(view, "space").pressed = true;
        assertEquals("#000002", view.keyTheme(key(view, "q"))[1]);
        assertEquals("#000006", view.keyTheme(key(view, "space"))[2]);
    }

    @Test
    public void keysAreDrawnInTheSavedTextColourAndFont() {
        saved.setModifierKeyTextColor("#123456");
        saved.setFont("fonts/pricedown.ttf");
        LatinKeyboardView view = keys(Host.startKeyboard(field()));
        // onDraw is called directly on a 1080 by 800 bitmap canvas so that the shadow records
        // every label drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 800, Bitmap.Config.ARGB_8888));
        view.onDraw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // The host keeps the paint itself, so only the last key's paint can be read: Enter's.
        ShadowCanvas.TextHistoryEvent last = drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1);
        assertEquals("Enter", last.text);
        // Enter takes the modifier text colour set above, and the paint's typeface was built from
        // the saved asset path.
        assertEquals(Color.parseColor("#123456"), last.paint.getColor());
        ShadowLegacyTypeface font = Shadow.extract(last.paint.getTypeface());
        assertEquals("fonts/pricedown.ttf", font.getFontDescription().getFamilyName());
    }

    @Test
    public void modifyOrientationTurnsOrFlipsAsTheExifSays() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // Normal orientation returns the same bitmap untouched; the orientation is read from the
        // file at the path, not from the bitmap.
        assertSame(bitmap, SoftKeyboard.modifyOrientation(bitmap, Host.photo(40, 20, ExifInterface.ORIENTATION_NORMAL).getPath()));
        // Rotate 90 swaps 40 by 20 into 20 by 40.
        Bitmap turned = SoftKeyboard.modifyOrientation(bitmap, Host.photo(40, 20, ExifInterface.ORIENTATION_ROTATE_90).getPath());
        assertEquals(Arrays.asList(20, 40), Arrays.asList(turned.getWidth(), turned.getHeight()));
        // A horizontal flip returns a new bitmap of the same 40 by 20 size.
        Bitmap flipped = SoftKeyboard.modifyOrientation(bitmap, Host.photo(40, 20, ExifInterface.ORIENTATION_FLIP_HORIZONTAL).getPath());
        assertNotSame(bitmap, flipped);
        assertEquals(Arrays.asList(40, 20), Arrays.asList(flipped.getWidth(), flipped.getHeight()));
    }

    @Test
    public void customBackgroundShowsTurnedAtItsOpacity() throws Exception {
        // Rotate 270 also swaps the sides, so the 40 by 20 photo is shown 20 wide and 40 high.
        File photo = Host.photo(40, 20, ExifInterface.ORIENTATION_ROTATE_270);
        // The hint is keyed by the plain path here, matching the path saved as the background
        // below.
        ShadowBitmapFactory.provideWidthAndHeightHints(photo.getPath(), 40, 20);
        // For custom_background, the colour setting holds the photo's path and the opacity becomes
        // the image alpha, as the asserts check.
        saved.setBackgroundType("custom_background");
        saved.setBackgroundColor(photo.getPath());
        saved.setBackgroundOpecity(150);
        ImageView background = Host.startKeyboard(field()).findViewById(R.id.iv_background);
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(Arrays.asList(20, 40), Arrays.asList(shown.getWidth(), shown.getHeight()));
        assertEquals(150, background.getImageAlpha());
    }

    @Test
    public void keyPressPlaysTheSavedSoundOnlyWhenKeySoundIsOn() throws Exception {
        List<MediaPlayer> players = Host.playSounds();
        saved.setSoundName("water");
        View input = Host.startKeyboard(field());
        Host.press(input, "\u1000");
        // One press makes one player, and it plays the water resource named by the saved sound.
        assertEquals(1, players.size());
        assertEquals(R.raw.water, shadowOf(players.get(0)).getSourceResId());
        // Switched off after the keyboard started, key sound still stops at the next press, where
        // no player is even created.
        saved.setKeySound(false);
        Host.press(input, "\u1000");
        assertEquals(1, players.size());
    }

    @Test
    public void micShowsOnlyWithVoiceTypingAndTypesWhatItHears() {
        EditText field = field();
        // Voice typing is off by default, so the mic is gone.
        assertEquals(View.GONE, Host.startKeyboard(field).findViewById(R.id.btn_mic).getVisibility());
        saved.setSpeechToText(true);
        // The keyboard is started again after the switch is turned on, and the mic then shows.
        View mic = Host.startKeyboard(field).findViewById(R.id.btn_mic);
        assertEquals(View.VISIBLE, mic.getVisibility());
        mic.performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("\u1019\u1004\u103a\u1039")));
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Feeding the recognizer a result types that text into the field as it is.
        recognizer.triggerOnResults(results);
        assertEquals("\u1019\u1004\u103a\u1039", field.getText().toString());
    }
}
