package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for the ad service's monitor logger, which is not rebuilt: it writes to the Android
 * log.
 */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
