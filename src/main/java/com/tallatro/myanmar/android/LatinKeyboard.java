/*
 * A Keyboard built from an XML layout resource and a mode id, with no behaviour added;
 * SoftKeyboard and the customise screen both build these.
 */
package com.tallatro.myanmar.android;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * One of the keyboard's layouts: R.xml.other (Myanmar, Zawgyi) or R.xml.qwerty (English). Rows
 * that name an android:keyboardMode show only when it is the mode given here.
 */
public class LatinKeyboard extends Keyboard {

    public LatinKeyboard(Context context, int xmlLayoutResId, int modeId) {
        super(context, xmlLayoutResId, modeId);
    }
}
