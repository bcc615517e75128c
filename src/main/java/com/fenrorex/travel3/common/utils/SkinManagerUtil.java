package com.fenrorex.travel3.common.utils;

import com.fenrorex.travel3.common.initmanager.CommonInitManager;

/**
 * Reads the app's strings from the application, so it works before an activity has resources.
 */
public enum SkinManagerUtil {
    INSTANCE;

    public String getString(int resId) {
        // Needs CommonInitManager to hold the application; before init this throws a
        // NullPointerException.
        return CommonInitManager.Companion.getApplication().getString(resId);
    }
}
