package com.fenrorex.wifi.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;

import com.fenrorex.wifiset.utils.AccessPoint;

/**
 * Static Wi-Fi helpers for the screens. init() must run first (the Application does it).
 */
@SuppressWarnings("deprecation")
public class WifiUtil {

    /**
     * Null until init(). confirmToJoin reads it, so init() must run before that call.
     */
    public static WifiManager mWifiManager;

    private WifiUtil() {
    }

    /** Takes the WifiManager of the application; called again for every new Application. */
    public static void init(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Builds the configuration for a network. security: 0 open, 1 WEP, 2 WPA/WPA2 PSK, 3 802.1x EAP.
     * The context is not needed at present.
     */
    public static WifiConfiguration createWifiConfig(Context context, String ssid, String pwd, int security) {
        WifiConfiguration config = new WifiConfiguration();
        // The framework takes a text SSID in double quotes: Home becomes "Home".
        config.SSID = "\"" + ssid + "\"";
        switch (security) {
            case AccessPoint.SECURITY_WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                if (pwd != null) {
                    // hex keys go as they are, text keys are quoted
                    config.wepKeys[0] = isHexWepKey(pwd) ? pwd : "\"" + pwd + "\"";
                }
                // The key sits in slot 0, so that slot is the one used to transmit.
                config.wepTxKeyIndex = 0;
                break;
            case AccessPoint.SECURITY_PSK:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                if (pwd != null) {
                    // The passphrase is quoted too: secret12 is stored as "secret12". A null pwd
                    // leaves it unset.
                    config.preSharedKey = "\"" + pwd + "\"";
                }
                break;
            case AccessPoint.SECURITY_EAP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                // Only a password is asked for: PEAP with MSCHAPv2 inside
                WifiEnterpriseConfig enterprise = new WifiEnterpriseConfig();
                enterprise.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
                enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
                enterprise.setPassword(pwd);
                config.enterpriseConfig = enterprise;
                break;
            // Any other code, 0 included, gives an open network.
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }

    /** Adds and enables the network; runs onJoined or onFailed (on the calling thread). */
    public static void confirmToJoin(WifiConfiguration config, Runnable onJoined, Runnable onFailed) {
        int id = mWifiManager.addNetwork(config);
        // addNetwork returns -1 on failure. With true, enableNetwork also disables the other
        // networks. Exactly one of the two runnables runs, and neither may be null.
        if (id != -1 && mWifiManager.enableNetwork(id, true)) {
            onJoined.run();
        } else {
            onFailed.run();
        }
    }

    private static boolean isHexWepKey(String key) {
        int len = key.length();
        // Only 10, 26 or 58 digits, at 4 bits a digit (40, 104 or 232 bits), count as hex. Any
        // other length is taken as text, even when every character is a hex digit.
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (Character.digit(key.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
