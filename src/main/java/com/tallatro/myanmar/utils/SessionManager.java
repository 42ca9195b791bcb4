/*
 * Stores every user choice in one private SharedPreferences file, myanmar_keyboard, behind typed
 * getters and setters. Each instance reads the same file, so a value written by a settings screen
 * is seen by the instances the keyboard service and adapters hold. Theme strings fall back to the
 * first entry of a matching resource array until one is saved. Flags, sound, font, background type
 * and opacity have fixed defaults.
 */
package com.tallatro.myanmar.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallatro.myanmar.R;

/**
 * The user's saved choices: keyboard theme, font, sound, switches and the remove-ads purchase.
 * Until a theme is picked, every theme value is the first colour theme's from the arrays.
 */
public class SessionManager {

    private final Context context;
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app's user id.
        pref = context.getSharedPreferences("myanmar_keyboard", Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after a put sees the new value.
        pref.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    /** The saved value, or the first colour theme's entry of the given array. */
    private String get(String key, int themeArray) {
        String value = pref.getString(key, null);
        // Index 0 of the array is the fallback, so each theme array must have at least one entry.
        // For example, before any theme is picked, getNormalKeyBg returns keyNormalBg[0].
        return value != null ? value : context.getResources().getStringArray(themeArray)[0];
    }

    public void setFirstRun(boolean firstRun) { put("first_run", firstRun); }

    public void setRemoveAds(boolean removeAds) { put("remove_ads", removeAds); }
    public boolean getRemoveAds() { return pref.getBoolean("remove_ads", false); }

    public void setSpeechToText(boolean on) { put("speech_to_text", on); }
    public boolean getSpeechToText() { return pref.getBoolean("speech_to_text", false); }

    public void setKeySound(boolean on) { put("key_sound", on); }
    /**
     * Key sound is on until it is switched off, while voice typing and remove-ads start off.
     */
    public boolean getKeySound() { return pref.getBoolean("key_sound", true); }

    public void setSoundName(String name) { put("sound_name", name); }
    /**
     * A res/raw resource name, looked up by LatinKeyboardView.playKeySound.
     */
    public String getSoundName() { return pref.getString("sound_name", "default_sound"); }

    public void setFont(String assetPath) { put("font", assetPath); }
    /**
     * An asset path passed to Typeface.createFromAsset; it must name a font file in assets.
     */
    public String getFont() { return pref.getString("font", "fonts/default.ttf"); }

    /** color_background, fancy_background or custom_background. */
    public void setBackgroundType(String type) { put("background_type", type); }
    /**
     * The default color_background makes the keyboard read background_color as a colour string.
     */
    public String getBackgroundType() { return pref.getString("background_type", "color_background"); }

    /** A colour, a drawable name or an image file path, as the background type says. */
    public void setBackgroundColor(String value) { put("background_color", value); }
    /**
     * This one key holds all three kinds of value, so the type and this value must be set
     * together, as CustomizeKeyboardActivity does.
     */
    public String getBackgroundColor() { return get("background_color", R.array.colorThemeBackground); }

    public void setBannerColor(String color) { put("banner_color", color); }
    public String getBannerColor() { return get("banner_color", R.array.colorBannerBackground); }

    public void setBackgroundOpecity(int opacity) { pref.edit().putInt("background_opacity", opacity).apply(); }
    /**
     * Used as an ImageView alpha from 0 to 255; the default 200 shows a custom image about 78%
     * opaque.
     */
    public int getBackgroundOpecity() { return pref.getInt("background_opacity", 200); }

    /**
     * Each key kind (normal, modifier, sticky, space) has six values: a drawable name, a
     * background colour and a text colour, each plain and pressed. LatinKeyboardView.keyTheme
     * reads them in that order as theme[0..2].
     */
    public void setNormalKeyBg(String v) { put("normal_key_bg", v); }
    /**
     * A drawable name that does not resolve makes the key a plain colour rectangle.
     */
    public String getNormalKeyBg() { return get("normal_key_bg", R.array.keyNormalBg); }
    public void setNormalKeyPressedBg(String v) { put("normal_key_pressed_bg", v); }
    public String getNormalKeyPressedBg() { return get("normal_key_pressed_bg", R.array.keyNormalPressedBg); }
    public void setNormalKeyBgColor(String v) { put("normal_key_bg_color", v); }
    /**
     * Colour strings must parse with Color.parseColor, or drawing the keyboard throws.
     */
    public String getNormalKeyBgColor() { return get("normal_key_bg_color", R.array.keyNormalBgColor); }
    public void setNormalKeyPressedBgColor(String v) { put("normal_key_pressed_bg_color", v); }
    public String getNormalKeyPressedBgColor() { return get("normal_key_pressed_bg_color", R.array.keyNormalPressedBgColor); }
    public void setNormalKeyTextColor(String v) { put("normal_key_text_color", v); }
    public String getNormalKeyTextColor() { return get("normal_key_text_color", R.array.keyNormalTextColor); }
    public void setNormalKeyPressedTextColor(String v) { put("normal_key_pressed_text_color", v); }
    public String getNormalKeyPressedTextColor() { return get("normal_key_pressed_text_color", R.array.keyNormalTextPressedColor); }

    /**
     * Modifier values apply to keys flagged modifier but not sticky.
     */
    public void setModifierKeyBg(String v) { put("modifier_key_bg", v); }
    public String getModifierKeyBg() { return get("modifier_key_bg", R.array.keyModifierBg); }
    public void setModifierKeyPressedBg(String v) { put("modifier_key_pressed_bg", v); }
    public String getModifierKeyPressedBg() { return get("modifier_key_pressed_bg", R.array.keyModifierPressedBg); }
    public void setModifierKeyBgColor(String v) { put("modifier_key_bg_color", v); }
    public String getModifierKeyBgColor() { return get("modifier_key_bg_color", R.array.keyModifierBgColor); }
    public void setModifierKeyPressedBgColor(String v) { put("modifier_key_pressed_bg_color", v); }
    public String getModifierKeyPressedBgColor() { return get("modifier_key_pressed_bg_color", R.array.keyModifierPressedBgColor); }
    public void setModifierKeyTextColor(String v) { put("modifier_key_text_color", v); }
    public String getModifierKeyTextColor() { return get("modifier_key_text_color", R.array.keyModifierTextColor); }
    public void setModifierKeyPressedTextColor(String v) { put("modifier_key_pressed_text_color", v); }
    public String getModifierKeyPressedTextColor() { return get("modifier_key_pressed_text_color", R.array.keyModifierTextPressedColor); }

    /**
     * Sticky values win over modifier ones, for keys such as shift.
     */
    public void setStickyKeyBg(String v) { put("sticky_key_bg", v); }
    public String getStickyKeyBg() { return get("sticky_key_bg", R.array.keyStickyBg); }
    public void setStickyKeyPressedBg(String v) { put("sticky_key_pressed_bg", v); }
    public String getStickyKeyPressedBg() { return get("sticky_key_pressed_bg", R.array.keyStickyPressedBg); }
    public void setStickyKeyBgColor(String v) { put("sticky_key_bg_color", v); }
    public String getStickyKeyBgColor() { return get("sticky_key_bg_color", R.array.keyStickyBgColor); }
    public void setStickyKeyPressedBgColor(String v) { put("sticky_key_pressed_bg_color", v); }
    public String getStickyKeyPressedBgColor() { return get("sticky_key_pressed_bg_color", R.array.keyStickyPressedBgColor); }
    public void setStickyKeyTextColor(String v) { put("sticky_key_text_color", v); }
    public String getStickyKeyTextColor() { return get("sticky_key_text_color", R.array.keyStickyTextColor); }
    public void setStickyKeyPressedTextColor(String v) { put("sticky_key_pressed_text_color", v); }
    public String getStickyKeyPressedTextColor() { return get("sticky_key_pressed_text_color", R.array.keyStickyTextPressedColor); }

    /**
     * Space values apply to any key whose first code is a space, ahead of the sticky and modifier
     * checks.
     */
    public void setSpaceKeyBg(String v) { put("space_key_bg", v); }
    public String getSpaceKeyBg() { return get("space_key_bg", R.array.keySpaceBg); }
    public void setSpaceKeyPressedBg(String v) { put("space_key_pressed_bg", v); }
    public String getSpaceKeyPressedBg() { return get("space_key_pressed_bg", R.array.keySpacePressedBg); }
    public void setSpaceKeyBgColor(String v) { put("space_key_bg_color", v); }
    public String getSpaceKeyBgColor() { return get("space_key_bg_color", R.array.keySpaceBgColor); }
    public void setSpaceKeyPressedBgColor(String v) { put("space_key_pressed_bg_color", v); }
    public String getSpaceKeyPressedBgColor() { return get("space_key_pressed_bg_color", R.array.keySpacePressedBgColor); }
    public void setSpaceKeyTextColor(String v) { put("space_key_text_color", v); }
    public String getSpaceKeyTextColor() { return get("space_key_text_color", R.array.keySpaceTextColor); }
    public void setSpaceKeyPressedTextColor(String v) { put("space_key_pressed_text_color", v); }
    public String getSpaceKeyPressedTextColor() { return get("space_key_pressed_text_color", R.array.keySpaceTextPressedColor); }
}
