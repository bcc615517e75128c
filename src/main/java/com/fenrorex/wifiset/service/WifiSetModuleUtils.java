package com.fenrorex.wifiset.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fenrorex.logger.Logger;
import com.fenrorex.wifi.util.WifiUtil;
import com.fenrorex.wifiset.IWifisetCallback.IWifiConfig;
import com.fenrorex.wifiset.utils.AccessPoint;
import com.fenrorex.wifiset.utils.WiFiConfig;
import com.fenrorex.wifiset.utils.WifiController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the Wi-Fi screen: listens to the system's Wi-Fi broadcasts, scans, connects, and
 * reports everything through IWifiConfig. All calls and callbacks run on the main thread.
 */
@SuppressWarnings("deprecation")
public class WifiSetModuleUtils {

    /**
     * Codes for connectError.
     */
    public static final int ERROR_PWD_TOO_SHORT = 600;
    public static final int ERROR_CONNECT_FAILED = 602;

    private final Context mContext;
    private final WifiManager mWifiManager;
    private final WiFiConfig mWiFiConfig = new WiFiConfig();
    private IWifiConfig mCallback;
    /**
     * Prevents a double registration, and an unregisterReceiver on a receiver that is not
     * registered, which throws IllegalArgumentException.
     */
    private boolean mRegistered;
    // The access point of the last connection this class started, until it connects or fails
    private AccessPoint mPendingAp;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After onDestroy the callback is null, so a broadcast still queued is dropped.
            if (mCallback == null) {
                return;
            }
            String action = intent.getAction();
            Logger.d("WifiSetModuleUtils onReceive " + action);
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // Only ENABLED and DISABLED are acted on. ENABLING, DISABLING and UNKNOWN are
                // ignored.
                onWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN));
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                postList();
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                // When the broadcast carries no WifiInfo extra, the current connection info is
                // used.
                onNetworkStateChanged(networkInfo, wifiInfo != null ? wifiInfo : mWifiManager.getConnectionInfo());
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // Only an authentication error counts; other supplicant changes are ignored.
                int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
                if (error == WifiManager.ERROR_AUTHENTICATING) {
                    onAuthenticationError();
                }
            }
        }
    };

    /**
     * @param activity the screen (not kept: everything runs on the application context)
     * @param context  the application context
     */
    public WifiSetModuleUtils(Activity activity, Context context, IWifiConfig callback) {
        // The receiver is registered on this context, so it must outlive the screen; the doc asks
        // for the application context.
        mContext = context;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mCallback = callback;
    }

    public void onResume() {
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            // Protected system broadcasts only, so no export flag is needed
            mContext.registerReceiver(mReceiver, filter);
            mRegistered = true;
        }
        // Runs on every resume, even when the receiver was already registered, so changes missed
        // while paused show up.
        refreshWifiList();
    }

    public void onPause() {
        // While paused no broadcasts arrive; the next onResume refreshes.
        unregister();
    }

    public void onDestroy() {
        unregister();
        // Only the receiver checks for a null callback. The public methods call it directly, so
        // none may be called after this.
        mCallback = null;
        mPendingAp = null;
    }

    public void openWifi() {
        mWifiManager.setWifiEnabled(true);
    }

    public void closeWifi() {
        mWifiManager.setWifiEnabled(false);
    }

    /** Starts a scan and shows the results known so far; the scan's broadcast shows them again. */
    public void refreshWifiList() {
        // A scan starts only with the radio on. postList runs anyway, so the disabled state is
        // still recorded.
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.startScan();
        }
        postList();
    }

    /** Decides what tapping a row does. */
    public void checkWifiItem(AccessPoint ap, int position) {
        Logger.d("checkWifiItem " + ap.ssid + " position:" + position);
        // Order matters. The current network wins even when it is open or saved, and open networks
        // connect before saved ones are looked up, so an open network never gets hasPwdNoConnect.
        if (isCurrentConnection(ap)) {
            mCallback.isTheSameWifi();
        } else if (ap.security == AccessPoint.SECURITY_NONE) {
            // Open network: nothing to ask, connect at once
            connectWifi(ap, null, false);
        } else if (findSavedNetworkId(ap.ssid) != -1) {
            mCallback.hasPwdNoConnect(ap);
        } else {
            mCallback.connectWifi(ap);
        }
    }

    /** Connects with the configuration saved for ap.ssid. */
    public void connetWifiWithNoPwd(AccessPoint ap) {
        // The lookup is by SSID only, so the first saved entry with that name is used, whatever
        // its security.
        int id = findSavedNetworkId(ap.ssid);
        if (id == -1 || !mWifiManager.enableNetwork(id, true)) {
            mCallback.connectError(ERROR_CONNECT_FAILED);
            return;
        }
        mWifiManager.reconnect();
        startedConnecting(ap);
    }

    /** Adds a configuration for ap with pwd (ignored for open networks) and connects to it. */
    public void connectWifi(AccessPoint ap, String pwd, boolean isHidden) {
        if (ap.security != AccessPoint.SECURITY_NONE) {
            // WEP needs at least 5 characters, PSK and EAP at least 8: "secret1" (7) is refused
            // for PSK. Open networks skip this check and ignore pwd.
            int minLength = ap.security == AccessPoint.SECURITY_WEP ? 5 : 8;
            if (pwd == null || pwd.length() < minLength) {
                mCallback.connectError(ERROR_PWD_TOO_SHORT);
                return;
            }
        }
        WifiConfiguration config = WifiUtil.createWifiConfig(mContext, ap.ssid, pwd, ap.security);
        // createWifiConfig leaves hiddenSSID unset. Setting it makes the system probe for a
        // network that does not broadcast its name.
        config.hiddenSSID = isHidden;
        int id = mWifiManager.addNetwork(config);
        if (id == -1 || !mWifiManager.enableNetwork(id, true)) {
            mCallback.connectError(ERROR_CONNECT_FAILED);
            return;
        }
        // The network is marked pending and shown as connecting only after the system has accepted
        // it.
        startedConnecting(ap);
    }

    /************************************************  private helpers  ************************************************/

    private void unregister() {
        if (mRegistered) {
            mRegistered = false;
            mContext.unregisterReceiver(mReceiver);
        }
    }

    private void startedConnecting(AccessPoint ap) {
        // A new attempt replaces any earlier pending one, so an authentication error is always
        // charged to the last attempt started.
        mPendingAp = ap;
        mCallback.updateConnectingUI(ap);
    }

    private void onWifiStateChanged(int state) {
        if (state == WifiManager.WIFI_STATE_ENABLED) {
            mCallback.wifiOpened();
            refreshWifiList();
        } else if (state == WifiManager.WIFI_STATE_DISABLED) {
            // No attempt stays pending once the radio is off, so a later authentication error is
            // not reported against it.
            mWiFiConfig.setWiFiEnabled(false);
            mPendingAp = null;
            mCallback.wifiClosed();
            mCallback.removeAdapterData();
        }
    }

    private void onNetworkStateChanged(NetworkInfo networkInfo, WifiInfo wifiInfo) {
        // A broadcast without NetworkInfo changes nothing, not even the stored WifiInfo.
        if (networkInfo == null) {
            return;
        }
        // Kept so that the next postList hands this state to the screen through
        // updateAccessPoints.
        mWiFiConfig.setmLastNetworkInfo(networkInfo);
        mWiFiConfig.setmLastInfo(wifiInfo);
        if (networkInfo.isConnected()) {
            // The pending connection is done once its network is up
            if (mPendingAp != null && wifiInfo != null
                    && ssidEquals(mPendingAp.ssid, wifiInfo.getSSID())) {
                // A connection to some other network leaves the pending one in place.
                mPendingAp = null;
            }
            mCallback.updateConnected(wifiInfo);
        } else if (networkInfo.isConnectedOrConnecting()) {
            mCallback.updateConnecting(wifiInfo, networkInfo);
        } else {
            mCallback.updateDisconnected();
        }
    }

    private void onAuthenticationError() {
        // Read and cleared first, so a failed attempt is reported once even if more error
        // broadcasts follow.
        AccessPoint ap = mPendingAp;
        mPendingAp = null;
        if (ap != null) {
            Logger.i("WifiSetModuleUtils authentication failed: " + ap.ssid);
            mCallback.connectFailedNotifyOne(ap);
        }
    }

    // Broadcast and button refreshes all use forciblyRefresh=false, so a row being connected keeps its mark
    private void postList() {
        boolean enabled = mWifiManager.isWifiEnabled();
        mWiFiConfig.setWiFiEnabled(enabled);
        // With Wi-Fi off only the flag is stored; neither list callback runs.
        if (!enabled) {
            return;
        }
        // Broadcasts keep the last info; until one came, use the current connection info
        if (mWiFiConfig.getmLastInfo() == null) {
            mWiFiConfig.setmLastInfo(mWifiManager.getConnectionInfo());
        }
        // getScanResults may return null; buildList treats that as an empty list.
        List<AccessPoint> list = buildList(mWifiManager.getScanResults());
        mCallback.updateAccessPoints(mWiFiConfig);
        mCallback.updateWifiList(list, false);
    }

    /** One access point per (SSID, security), the strongest kept, strongest first. */
    private static List<AccessPoint> buildList(List<ScanResult> results) {
        Map<String, AccessPoint> best = new LinkedHashMap<>();
        if (results != null) {
            for (ScanResult result : results) {
                // Results without an SSID are left out.
                if (result == null || result.SSID == null || result.SSID.isEmpty()) {
                    continue;
                }
                AccessPoint ap = new AccessPoint(result);
                // Example: WPA2 network Home gives "2|Home", and an open network of the same name
                // gives "0|Home", a separate row.
                String key = ap.security + "|" + ap.ssid;
                AccessPoint old = best.get(key);
                // On equal strength the first one seen is kept.
                if (old == null || ap.getmRssi() > old.getmRssi()) {
                    best.put(key, ap);
                }
            }
        }
        // LinkedHashMap keeps first-seen order, and Collections.sort is stable, so equal strengths
        // stay in scan order.
        List<AccessPoint> list = new ArrayList<>(best.values());
        Collections.sort(list, new Comparator<AccessPoint>() {
            @Override
            public int compare(AccessPoint a, AccessPoint b) {
                // Descending order: -40 dBm comes before -70 dBm.
                return Integer.compare(b.getmRssi(), a.getmRssi());
            }
        });
        return list;
    }

    /**
     * ap is the current connection when the connection info names its SSID and the device is
     * really on it: supplicant COMPLETED, a network id, or Wi-Fi as the active network.
     */
    private boolean isCurrentConnection(AccessPoint ap) {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null || !ssidEquals(ap.ssid, info.getSSID())) {
            return false;
        }
        // Any one of the three is enough. WifiController only checks that the active network is
        // connected Wi-Fi, not which SSID it has.
        return info.getSupplicantState() == SupplicantState.COMPLETED
                || info.getNetworkId() != -1
                || new WifiController(mContext).isConnectWifi();
    }

    /** The network id of the saved configuration for ssid, or -1. */
    private int findSavedNetworkId(String ssid) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        // A null list or a null ssid finds nothing.
        if (configs == null || ssid == null) {
            return -1;
        }
        for (WifiConfiguration config : configs) {
            if (config != null && ssidEquals(ssid, config.SSID)) {
                // The first match wins; later saved entries with the same SSID are never returned.
                return config.networkId;
            }
        }
        return -1;
    }

    private static boolean ssidEquals(String ssid, String quotedSsid) {
        // Only the second argument is unquoted, so Home matches both "Home" and Home. A null or
        // empty ssid never matches, not even an empty saved one.
        return ssid != null && !ssid.isEmpty() && ssid.equals(AccessPoint.removeDoubleQuotes(quotedSsid));
    }
}
