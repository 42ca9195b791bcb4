/*
 * Callback that receives the result of an update check.
 */
package com.tallatro.myanmar.utils;

/**
 * Told whether the store has a newer version of the app than the one installed.
 */
public interface WSCallerVersionListener {
    void onGetResponse(boolean isUpdateAvailable);
}
