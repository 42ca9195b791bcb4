/*
 * Plays the Android system's part for the Robolectric tests. It writes the default input method
 * into Settings.Secure and fills ShadowInputMethodManager's lists. It also registers raw sounds
 * with the media shadow, writes EXIF-tagged JPEGs, starts SoftKeyboard on an EditText and presses
 * its keys, and moves the main looper's clock. keyboard() reads this app's input-method service
 * from the manifest, and makeDefault and enableKeyboard build on it. All calls work on the one
 * Robolectric application context of the current test.
 */
package com.tallatro.myanmar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tallatro.myanmar.android.LatinKeyboardView;
import com.tallatro.myanmar.android.SoftKeyboard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What Android does for the app here: the input-method settings and the passing of time. */
public final class Host {
    private Host() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** This keyboard as Android knows it from the manifest. */
    public static InputMethodInfo keyboard() throws Exception {
        // Takes the first service that answers InputMethod.SERVICE_INTERFACE; metadata is asked
        // for so InputMethodInfo can read the service's entry, and with no such service get(0)
        // throws.
        List<ResolveInfo> services = context().getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        return new InputMethodInfo(context(), services.get(0));
    }

    /** Turns this keyboard on in the system list, or off. */
    public static void enableKeyboard(boolean enabled) throws Exception {
        ShadowInputMethodManager imm = Shadow.extract(context().getSystemService(InputMethodManager.class));
        List<InputMethodInfo> list = enabled ? Collections.singletonList(keyboard()) : Collections.emptyList();
        imm.setEnabledInputMethodInfoList(list);
        // Both the enabled list and the full list are replaced, so false removes the keyboard from
        // both.
        imm.setInputMethodInfoList(list);
    }

    /** Makes this keyboard the default input method, or another one (a phone always has one). */
    public static void makeDefault(boolean ours) throws Exception {
        // Any id other than keyboard().getId() is enough to make this keyboard not the default.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                ours ? keyboard().getId() : "com.example.other/.OtherKeyboard");
    }

    /** Lets the media host play the app's raw sounds; returns the players made from now on. */
    public static List<MediaPlayer> playSounds() throws Exception {
        // Registers every R.raw field by its resource URI with a 100 ms duration and no
        // preparation delay, so the shadow player knows those sources when they are set.
        for (Field sound : R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + context().getPackageName() + "/" + sound.getInt(null)), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener is held by ShadowMediaPlayer itself, so the list gathers only
        // players made after this call.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    /** A JPEG photo of the given size whose EXIF orientation is the given one. */
    public static File photo(int width, int height, int orientation) throws Exception {
        File file = File.createTempFile("photo", ".jpg", context().getCacheDir());
        javax.imageio.ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The orientation tag is added after the JPEG is written, since ExifInterface edits the
        // existing file and saveAttributes rewrites it.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** Creates the keyboard service and starts it on the field, as Android does; returns its input view. */
    public static View startKeyboard(EditText field) {
        SoftKeyboard ime = Robolectric.setupService(SoftKeyboard.class);
        View input = ime.onCreateInputView();
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        // doStartInput is called by reflection to bind the field's InputConnection and EditorInfo
        // before onStartInputView, the order a real start follows.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, ime, "doStartInput",
                ClassParameter.from(InputConnection.class, connection),
                ClassParameter.from(EditorInfo.class, info), ClassParameter.from(boolean.class, false));
        ime.onStartInputView(info, false);
        return input;
    }

    /** Presses the key with this label, handing it on as the keyboard view does. */
    public static void press(View input, String label) {
        LatinKeyboardView view = input.findViewById(R.id.keyboard);
        // The view's listener is fetched by reflection and given onPress then onKey with the key's
        // first code; no onRelease is sent.
        KeyboardView.OnKeyboardActionListener listener = ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                listener.onPress(key.codes[0]);
                listener.onKey(key.codes[0], key.codes);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    public static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs everything then due; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
