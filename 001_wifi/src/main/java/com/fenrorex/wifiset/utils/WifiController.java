package com.fenrorex.wifiset.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Small queries and commands on the current Wi-Fi connection.
 */
public class WifiController {

    private final Context mContext;

    public WifiController(Context context) {
        // Keep the application context so no activity is held
        Context app = context == null ? null : context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    /** A fresh controller each time: nothing is cached in a static. */
    public static WifiController getInstance(Context context) {
        return new WifiController(context);
    }

    /** True when the active network is a connected Wi-Fi one. */
    @SuppressWarnings("deprecation")
    public boolean isConnectWifi() {
        if (mContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    public void disconnect() {
        if (mContext == null) {
            return;
        }
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            wm.disconnect();
        }
    }
}
