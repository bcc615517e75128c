package com.fenrorex.logger;

import android.util.Log;

/**
 * The app's logger: every message goes to android.util.Log under one tag.
 */
public class Logger {
    /**
     * One tag for every message, so all of the app's output can be filtered together in logcat.
     */
    private static final String TAG = "fenrorex";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
