/*
 * Plain holder of the last connection info, network info and enabled flag; WifiSetModuleUtils
 * keeps one instance, updates it from broadcasts and list refreshes, and passes it with each list.
 */
package com.fenrorex.wifiset.utils;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

/**
 * The Wi-Fi state last seen by WifiSetModuleUtils, handed to the screen with each list.
 */
public class WiFiConfig {

    /**
     * Null until a network broadcast or a list refresh sets it.
     */
    private WifiInfo mLastInfo;
    private NetworkInfo mLastNetworkInfo;
    /**
     * False until the first refresh sets it.
     */
    private boolean mWiFiEnabled;

    public WifiInfo getmLastInfo() {
        return mLastInfo;
    }

    public void setmLastInfo(WifiInfo info) {
        mLastInfo = info;
    }

    public NetworkInfo getmLastNetworkInfo() {
        return mLastNetworkInfo;
    }

    public void setmLastNetworkInfo(NetworkInfo networkInfo) {
        mLastNetworkInfo = networkInfo;
    }

    public boolean isWiFiEnabled() {
        return mWiFiEnabled;
    }

    public void setWiFiEnabled(boolean enabled) {
        mWiFiEnabled = enabled;
    }
}
