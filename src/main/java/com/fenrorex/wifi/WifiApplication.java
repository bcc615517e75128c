package com.fenrorex.wifi;

import android.app.Application;

import com.fenrorex.travel3.common.initmanager.CommonInitManager;
import com.fenrorex.wifi.util.WifiUtil;

/**
 * The app's Application: hands itself to the common library and readies the WifiManager before
 * any screen starts.
 */
public class WifiApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because field initialisers and titles in the activities read the
        // application through CommonInitManager.
        CommonInitManager.Companion.init(this);
        WifiUtil.init(this);
    }
}
