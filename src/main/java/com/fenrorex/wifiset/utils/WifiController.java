package com.fenrorex.wifiset.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Small queries and commands on the current Wi-Fi connection.
 */
@SuppressWarnings("deprecation")
public class WifiController {

    private final Context mContext;

    public WifiController(Context context) {
        // Keep the application context so no activity is held
        mContext = context.getApplicationContext();
    }

    /** A fresh controller each time: nothing is cached in a static. */
    public static WifiController getInstance(Context context) {
        return new WifiController(context);
    }

    /** True when the active network is a connected Wi-Fi one. */
    public boolean isConnectWifi() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only for connected Wi-Fi. It does not say which network, and no active network
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Drops the current connection; saved configurations stay as they are.
     */
    public void disconnect() {
        ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).disconnect();
    }
}
