package com.fenrorex.travel3.common.initmanager;

import android.app.Application;

/**
 * Holds the Application handed over at start, for code that runs before any activity.
 */
public class CommonInitManager {
    public static final Companion Companion = new Companion();

    /**
     * Null until Companion.init is called; WifiApplication calls it in onCreate, before any
     * activity exists.
     */
    private static Application sApplication;

    public static final class Companion {
        private Companion() {
        }

        public void init(Application application) {
            sApplication = application;
        }

        public Application getApplication() {
            return sApplication;
        }
    }
}
