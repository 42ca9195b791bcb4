package com.tallatro.myanmar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.time.Duration;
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
        List<ResolveInfo> services = context().getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        return new InputMethodInfo(context(), services.get(0));
    }

    /** Turns this keyboard on in the system list, or off. */
    public static void enableKeyboard(boolean enabled) throws Exception {
        ShadowInputMethodManager imm = Shadow.extract(context().getSystemService(InputMethodManager.class));
        List<InputMethodInfo> list = enabled ? Collections.singletonList(keyboard()) : Collections.emptyList();
        imm.setEnabledInputMethodInfoList(list);
        imm.setInputMethodInfoList(list);
    }

    /** Makes this keyboard the default input method, or another one (a phone always has one). */
    public static void makeDefault(boolean ours) throws Exception {
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                ours ? keyboard().getId() : "com.example.other/.OtherKeyboard");
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
