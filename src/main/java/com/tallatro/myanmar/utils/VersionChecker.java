/*
 * Fetches the first line of the text at R.string.version_url on a worker thread and compares it
 * with the installed versionName through isNewer. The answer is posted to the main looper and
 * passed to the WSCallerVersionListener there. Any exception on the way becomes false: a failed
 * package lookup, a network error, an empty body or a non-numeric part. The listener is skipped if
 * the activity is finishing when the result arrives.
 */
package com.tallatro.myanmar.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tallatro.myanmar.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the store for the newest version name (the plain text at R.string.version_url) and tells
 * the listener on the main thread whether it is newer than the installed one. A failed read counts
 * as no update.
 */
public class VersionChecker {

    public static void check(final Activity activity, final WSCallerVersionListener listener) {
        final String url = activity.getString(R.string.version_url);
        // Built on the calling thread so the worker has a way to hand its result back to the UI
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean newer;
            try {
                String installed = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0).versionName;
                newer = isNewer(read(url), installed);
            } catch (Exception e) {
                newer = false;
            }
            // newer is assigned in two branches, so it is copied into a final local that the
            // posted lambda can capture.
            final boolean isUpdateAvailable = newer;
            main.post(() -> {
                if (!activity.isFinishing()) {
                    listener.onGetResponse(isUpdateAvailable);
                }
            });
        }).start();
    }

    private static String read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            // An empty body makes readLine return null, and the resulting exception reaches
            // check's catch as no update.
            return reader.readLine().trim();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Compares dotted versions number by number, a missing part counting as 0: 1.10 is newer
     * than 1.9, and 1.0 equals 1.
     */
    public static boolean isNewer(String latest, String installed) {
        String[] a = latest.split("\\."), b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Parts are parsed as ints, so in 1.10 the second part is 10, not .1; a part that
            // isn't a number throws.
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
