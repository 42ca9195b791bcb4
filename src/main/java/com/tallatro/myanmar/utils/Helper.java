/*
 * Static helpers shared by the app. They hold a flag that makes keyboard previews play sounds,
 * open the app's store listing, and check for a connected network and an installed package.
 */
package com.tallatro.myanmar.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class Helper {

    /**
     * On while the key sounds screen is open, so that its preview keyboard plays the saved sound.
     */
    public static boolean isTesting = false;

    /**
     * Opens the app's store page in the store app, or in a browser when no store app is there.
     */
    public static void rate(Context context, String packageName) {
        try {
            // The market: scheme needs a store app; when no activity handles it, the same listing
            // opens over https.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no connectivity service or no active network both count as not available.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 asks for basic package info; NameNotFoundException means the package is not
            // installed.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
