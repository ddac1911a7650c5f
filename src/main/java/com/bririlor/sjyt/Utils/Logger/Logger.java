package com.bririlor.sjyt.Utils.Logger;

import android.util.Log;

/**
 * Log output under one tag; silent until init() is called.
 */
public class Logger {
    private static final String TAG = "sjyt";
    private static boolean enabled = false;

    public static void init() {
        enabled = true;
    }

    public static void d(String msg) {
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (enabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (enabled) Log.e(TAG, String.valueOf(msg));
    }
}
