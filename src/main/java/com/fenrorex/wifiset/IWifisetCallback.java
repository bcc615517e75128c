package com.fenrorex.wifiset;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.fenrorex.wifiset.utils.AccessPoint;
import com.fenrorex.wifiset.utils.WiFiConfig;

import java.util.List;

/**
 * Callbacks from the Wi-Fi service module to the screen that shows the networks.
 */
public interface IWifisetCallback {

    /**
     * WifiSetModuleUtils makes every call on the main thread.
     */
    interface IWifiConfig {
        // Radio switched on / off
        void wifiOpened();
        void wifiClosed();

        // 600: password too short, 602: the system refused the network
        void connectError(int error);

        // A connection was started for this access point
        void updateConnectingUI(AccessPoint accessPoint);

        // The connection started for this access point failed to authenticate
        void connectFailedNotifyOne(AccessPoint accessPoint);

        // Always called right before updateWifiList
        void updateAccessPoints(WiFiConfig wiFiConfig);
        /**
         * WifiSetModuleUtils always passes false for forciblyRefresh.
         */
        void updateWifiList(List<AccessPoint> list, boolean forciblyRefresh);
        /**
         * Follows wifiClosed when the radio turns off.
         */
        void removeAdapterData();

        // Network state broadcasts
        void updateDisconnected();
        void updateConnecting(WifiInfo wifiInfo, NetworkInfo networkInfo);
        void updateConnected(WifiInfo wifiInfo);

        // WPS (nothing starts WPS at present)
        void onConnectWpsStarted();
        void onConnectWpsFailed(int error);
        void onConnectWpsError(int error);
        void onConnectWpsSucceeded();

        // Answers to checkWifiItem
        void isTheSameWifi();
        /**
         * A configuration is saved for this SSID, so it can be joined without a password.
         */
        void hasPwdNoConnect(AccessPoint accessPoint);
        /**
         * No saved configuration exists, so the screen must ask for a password.
         */
        void connectWifi(AccessPoint accessPoint);
    }
}
