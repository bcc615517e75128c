package com.fenrorex.travel3.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrorex.travel3.common.initmanager.CommonInitManager;

/**
 * Toasts through the application context.
 */
public class UIUtils {
    public static void showToast(String text) {
        Toast.makeText(CommonInitManager.Companion.getApplication(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the toast from any thread: off the main thread it is posted there.
     */
    public static void showToastSafely(final String text) {
        // A Toast needs a Looper thread; comparing loopers tells whether the caller is already on
        // the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(text);
        } else {
            // The Handler is bound to the main looper, so the toast is shown there whatever thread
            // posts it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(text);
                }
            });
        }
    }
}
