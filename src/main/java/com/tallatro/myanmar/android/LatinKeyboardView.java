/*
 * Replaces the stock key drawing with one that takes every look from SessionManager on each draw.
 * keyTheme picks three strings for a key by its kind and pressed state, and onDraw turns them into
 * a background and a label. The font asset is loaded again only when its saved path changes.
 * playKeySound is shared with SoftKeyboard, and touches here also play it while Helper.isTesting
 * is on.
 */
package com.tallatro.myanmar.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tallatro.myanmar.utils.Helper;
import com.tallatro.myanmar.utils.SessionManager;

/**
 * Draws each key in the saved theme: space, sticky (shift), modifier and normal keys each have a
 * drawable, a background colour and a text colour, and pressed ones for a pressed key. Labels are
 * drawn in the saved font.
 */
public class LatinKeyboardView extends KeyboardView {

    private final SessionManager sessionManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String fontPath;
    private Typeface font;

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sessionManager = new SessionManager(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Plays the saved key sound from res/raw. */
    public static void playKeySound(Context context) {
        // The saved name is looked up in res/raw. MediaPlayer.create returns null when it cannot
        // make a player, and then nothing plays.
        int soundID = context.getResources().getIdentifier(new SessionManager(context).getSoundName(),
                "raw", context.getPackageName());
        MediaPlayer player = MediaPlayer.create(context, soundID);
        if (player != null) {
            // Each press gets its own player, which releases itself when the sound ends, so quick
            // presses overlap instead of cutting each other off.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    /** The key's drawable name, background colour and text colour, by its kind and pressed state. */
    String[] keyTheme(Keyboard.Key key) {
        SessionManager s = sessionManager;
        boolean p = key.pressed;
        // Order matters: the space test comes first, then sticky, then modifier. A key that is
        // both sticky and modifier gets the sticky look, and any other key is normal.
        if (key.codes[0] == ' ') {
            return p ? new String[]{s.getSpaceKeyPressedBg(), s.getSpaceKeyPressedBgColor(), s.getSpaceKeyPressedTextColor()}
                    : new String[]{s.getSpaceKeyBg(), s.getSpaceKeyBgColor(), s.getSpaceKeyTextColor()};
        } else if (key.sticky) {
            return p ? new String[]{s.getStickyKeyPressedBg(), s.getStickyKeyPressedBgColor(), s.getStickyKeyPressedTextColor()}
                    : new String[]{s.getStickyKeyBg(), s.getStickyKeyBgColor(), s.getStickyKeyTextColor()};
        } else if (key.modifier) {
            return p ? new String[]{s.getModifierKeyPressedBg(), s.getModifierKeyPressedBgColor(), s.getModifierKeyPressedTextColor()}
                    : new String[]{s.getModifierKeyBg(), s.getModifierKeyBgColor(), s.getModifierKeyTextColor()};
        }
        return p ? new String[]{s.getNormalKeyPressedBg(), s.getNormalKeyPressedBgColor(), s.getNormalKeyPressedTextColor()}
                : new String[]{s.getNormalKeyBg(), s.getNormalKeyBgColor(), s.getNormalKeyTextColor()};
    }

    @Override
    public void onDraw(Canvas canvas) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        // getFont falls back to a non-null path, so the first draw, with fontPath still null,
        // always loads the font. Later draws reload it only after the saved path changes.
        if (!sessionManager.getFont().equals(fontPath)) {
            fontPath = sessionManager.getFont();
            font = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        }
        paint.setTypeface(font);
        for (Keyboard.Key key : keyboard.getKeys()) {
            String[] theme = keyTheme(key);
            Rect bounds = new Rect(getPaddingLeft() + key.x, getPaddingTop() + key.y,
                    getPaddingLeft() + key.x + key.width, getPaddingTop() + key.y + key.height);
            // A thin gap between keys.
            bounds.inset(2, 2);
            // theme[1] must parse as a colour. It fills a plain rectangle when theme[0] names no
            // drawable (id 0), and otherwise tints the drawable by multiplying.
            int color = Color.parseColor(theme[1]);
            int drawableId = getResources().getIdentifier(theme[0], "drawable", getContext().getPackageName());
            if (drawableId == 0) {
                paint.setColor(color);
                canvas.drawRect(bounds, paint);
            } else {
                // mutate gives this drawable its own state, so the tint does not leak into other
                // uses of the same resource.
                Drawable background = getContext().getDrawable(drawableId).mutate();
                background.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                background.setBounds(bounds);
                background.draw(canvas);
            }
            if (key.label != null) {
                String label = key.label.toString();
                paint.setColor(Color.parseColor(theme[2]));
                // Labels longer than one character are drawn smaller: a key 150 px tall gets 45 px
                // text for a multi-character label and 67.5 px for a single character.
                paint.setTextSize(key.height * (label.length() > 1 ? 0.3f : 0.45f));
                // Shift uppercases single-character labels only. The baseline moves down by a
                // third of the text size to centre the glyphs roughly on the key.
                canvas.drawText(keyboard.isShifted() && label.length() == 1 ? label.toUpperCase() : label,
                        bounds.centerX(), bounds.centerY() + paint.getTextSize() / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // The key sounds screen's preview plays the saved sound on each key press.
        if (Helper.isTesting && me.getAction() == MotionEvent.ACTION_DOWN) {
            playKeySound(getContext());
        }
        return super.onTouchEvent(me);
    }
}
