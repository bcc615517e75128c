package com.fenrorex.wifiset.utils;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

/**
 * One row of the Wi-Fi list: a network seen in a scan.
 */
public class AccessPoint {

    // security codes: 0 open, 1 WEP, 2 WPA/WPA2 PSK, 3 802.1x EAP
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    // pskType codes: 0 unknown, 1 WPA, 2 WPA2, 3 WPA/WPA2
    private static final int PSK_UNKNOWN = 0;
    private static final int PSK_WPA = 1;
    private static final int PSK_WPA2 = 2;
    private static final int PSK_WPA_WPA2 = 3;

    public String ssid;
    public int security;
    public int pskType;
    // 0 none, 2 connected, 3 connecting, 5 connect started
    public int state;

    private int mRssi;
    private WifiInfo mInfo;

    public AccessPoint(ScanResult result) {
        ssid = result.SSID;
        security = getSecurity(result.capabilities);
        // pskType is worked out only for PSK; every other security gets PSK_UNKNOWN.
        pskType = security == SECURITY_PSK ? getPskType(result.capabilities) : PSK_UNKNOWN;
        // ScanResult.level, in dBm.
        mRssi = result.level;
    }

    /** Signal strength in dBm (negative). */
    public int getmRssi() {
        return mRssi;
    }

    /** Keeps the connection info shown for this row; null clears it. */
    public void setInfo(WifiInfo info) {
        mInfo = info;
    }

    public static String removeDoubleQuotes(String s) {
        // Needs at least two characters, so a lone quote is returned unchanged.
        if (s == null || s.length() < 2) {
            return s;
        }
        if (s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private static int getSecurity(String capabilities) {
        if (capabilities == null) {
            return SECURITY_NONE;
        }
        // The order settles mixed strings: WEP before PSK before EAP, so a string with both PSK
        // and EAP counts as PSK. A null capabilities string means open.
        if (capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (capabilities.contains("PSK")) {
            return SECURITY_PSK;
        } else if (capabilities.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    private static int getPskType(String capabilities) {
        boolean wpa = capabilities.contains("WPA-");
        // RSN- is the other label for WPA2. Example: [WPA-PSK-CCMP][WPA2-PSK-CCMP] gives
        // PSK_WPA_WPA2 (3).
        boolean wpa2 = capabilities.contains("WPA2-") || capabilities.contains("RSN-");
        if (wpa && wpa2) {
            return PSK_WPA_WPA2;
        } else if (wpa2) {
            return PSK_WPA2;
        } else if (wpa) {
            return PSK_WPA;
        }
        return PSK_UNKNOWN;
    }
}
