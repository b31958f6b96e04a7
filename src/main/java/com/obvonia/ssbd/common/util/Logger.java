package com.obvonia.ssbd.common.util;

import android.util.Log;

/**
 * The bag-drop module's log: every line goes to logcat under one tag.
 */
public class Logger {
    private static final String TAG = "SSBD";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
