/*
 * The input method service. It inflates the keyboard panel with its two layouts, re-applies the
 * saved theme each time input starts, and turns key codes into edits on the current input
 * connection. It also runs speech recognition for the mic button. Key events arrive through
 * OnKeyboardActionListener from LatinKeyboardView, and recognised text through
 * RecognitionListener. onCreateInputView must run before applyTheme or onKey, because they use the
 * root, inputView and both layouts it sets up.
 */
package com.tallatro.myanmar.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.ExifInterface;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;

import com.tallatro.myanmar.R;
import com.tallatro.myanmar.utils.SessionManager;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The Myanmar (Zawgyi) keyboard: the Myanmar and English layouts in the saved theme, key sounds
 * when they are switched on, and voice typing through Android's speech recogniser when that is
 * switched on.
 */
public class SoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, RecognitionListener {

    private SessionManager sessionManager;
    private View root;
    private LatinKeyboardView inputView;
    private LatinKeyboard myanmarKeyboard, qwertyKeyboard;
    /**
     * Made on the first mic press and kept for later ones; it is destroyed in onDestroy.
     */
    private SpeechRecognizer speechRecognizer;

    @Override
    public void onCreate() {
        super.onCreate();
        sessionManager = new SessionManager(this);
    }

    @Override
    public View onCreateInputView() {
        root = getLayoutInflater().inflate(R.layout.keyboard_dialog, null);
        inputView = root.findViewById(R.id.keyboard);
        // Both layouts are built once per input view. The mode-change key swaps between these same
        // objects, which onKey compares by reference.
        myanmarKeyboard = new LatinKeyboard(this, R.xml.other, R.integer.keyboard_normal);
        qwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty, R.integer.keyboard_normal);
        inputView.setPreviewEnabled(false);
        inputView.setKeyboard(myanmarKeyboard);
        inputView.setOnKeyboardActionListener(this);
        root.findViewById(R.id.btn_mic).setOnClickListener(v -> startVoiceTyping());
        applyTheme();
        return root;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // The theme is re-applied on every start, so choices saved in the app's screens show the
        // next time the keyboard opens without rebuilding the view.
        applyTheme();
    }

    /** Shows the saved background, banner colour, keys and the mic button as the settings say. */
    private void applyTheme() {
        ImageView background = root.findViewById(R.id.iv_background);
        String type = sessionManager.getBackgroundType();
        String value = sessionManager.getBackgroundColor();
        // Clears any custom image left from an earlier call, because the fancy and colour branches
        // set only the background.
        background.setImageBitmap(null);
        if (type.equals("fancy_background")) {
            background.setBackgroundResource(getResources().getIdentifier(value, "drawable", getPackageName()));
        } else if (type.equals("custom_background")) {
            background.setBackgroundColor(Color.TRANSPARENT);
            try {
                // The saved value here is a file path. An IOException from the EXIF read is only
                // printed, which leaves no image over the transparent background.
                background.setImageBitmap(modifyOrientation(BitmapFactory.decodeFile(value), value));
            } catch (IOException e) {
                e.printStackTrace();
            }
            background.setImageAlpha(sessionManager.getBackgroundOpecity());
        } else {
            // Any type other than fancy or custom reads the value as a colour string, for example
            // "#1E88E5".
            background.setBackgroundColor(Color.parseColor(value));
        }
        int banner = Color.parseColor(sessionManager.getBannerColor());
        root.findViewById(R.id.top_bar).setBackgroundColor(banner);
        root.findViewById(R.id.rl_buttons).setBackgroundColor(banner);
        root.findViewById(R.id.bottom_bar).setBackgroundColor(banner);
        // The mic button is shown only while voice typing is switched on.
        root.findViewById(R.id.btn_mic).setVisibility(sessionManager.getSpeechToText() ? View.VISIBLE : View.GONE);
        // Redraws the keys so that LatinKeyboardView picks up the new colours and font.
        inputView.invalidateAllKeys();
    }

    /** The bitmap turned or flipped as the image file's EXIF orientation says. */
    public static Bitmap modifyOrientation(Bitmap bitmap, String imagePath) throws IOException {
        Matrix matrix = new Matrix();
        // A missing orientation tag counts as normal. Normal and any value not listed here return
        // the same bitmap untouched, without a copy.
        switch (new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            default:
                return bitmap;
        }
        // Builds a new filtered bitmap; for example, a 4000x3000 photo tagged ROTATE_90 comes back
        // as 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                ic.deleteSurroundingText(1, 0);
                break;
            case Keyboard.KEYCODE_SHIFT:
                // Shift toggles on the current layout and stays until it is pressed again. It
                // affects the letters committed in the default case and the labels
                // LatinKeyboardView draws.
                inputView.setShifted(!inputView.isShifted());
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                inputView.setKeyboard(inputView.getKeyboard() == myanmarKeyboard ? qwertyKeyboard : myanmarKeyboard);
                break;
            case '\n':
                // The editor's own action, such as Search or Send, takes Enter first; a newline is
                // committed only when the editor has no action.
                if (!sendDefaultEditorAction(true)) {
                    ic.commitText("\n", 1);
                }
                break;
            default:
                // The code is taken as one UTF-16 char: 97 gives "a", or "A" while shifted.
                // Uppercasing leaves Myanmar characters as they are.
                String text = String.valueOf((char) primaryCode);
                ic.commitText(inputView.isShifted() ? text.toUpperCase() : text, 1);
        }
    }

    @Override
    public void onPress(int primaryCode) {
        // Key sound is read on every press, so switching it in settings takes effect at once.
        if (sessionManager.getKeySound()) {
            LatinKeyboardView.playKeySound(this);
        }
    }

    private void startVoiceTyping() {
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks for free-form speech in Myanmar, tagged my-MM.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "my-MM");
        speechRecognizer.startListening(intent);
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        InputConnection ic = getCurrentInputConnection();
        if (matches != null && !matches.isEmpty() && ic != null) {
            // Only the first, highest-ranked match is committed; an empty result or no bound
            // editor commits nothing.
            ic.commitText(matches.get(0), 1);
        }
    }

    @Override
    public void onDestroy() {
        if (speechRecognizer != null) {
            // Releases the recogniser before the service goes away; it exists only if the mic was
            // used.
            speechRecognizer.destroy();
        }
        super.onDestroy();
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

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
