/*
 * Robolectric tests of the main Wi-Fi screen. They cover how it builds its network list from scan
 * results, and how it reacts to the radio switch, refresh button, timer and system broadcasts.
 * They also cover connecting to open, secured and saved networks, and how WifiSetModuleUtils
 * reports connection errors through its callback. start() installs scan results on the shadow
 * WifiManager before launch, so the first list already reflects them. send() drains the main
 * looper after each broadcast, so receivers have run before the assertions. rows() reads the
 * RecyclerView back, where each data row and the footer is a direct child.
 */
package com.fenrorex.wifi.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.wifi.R;
import com.fenrorex.wifiset.IWifisetCallback;
import com.fenrorex.wifiset.service.WifiSetModuleUtils;
import com.fenrorex.wifiset.utils.AccessPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiMainActivityTest {

    /**
     * These are the capability strings RulesTest maps to security levels 2 and 0.
     */
    private static final String WPA = "[WPA2-PSK-CCMP][ESS]";
    private static final String OPEN = "[ESS]";

    private Application app;
    private WifiManager wm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The BSSID is derived from the level, so different levels give different BSSIDs; -55 gives
     * ...:65 and -40 gives ...:50.
     */
    private static ScanResult sr(String ssid, String caps, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.capabilities = caps;
        r.level = level;
        r.BSSID = "00:11:22:33:44:" + (10 + Math.abs(level) % 90);
        return r;
    }

    /**
     * Scan results are set before launch so the first list already has them. idle() then runs
     * whatever the screen posted during start-up.
     */
    private ActivityController<WifiMainActivity> start(ScanResult... results) {
        shadowOf(wm).setScanResults(Arrays.asList(results));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.fenrorex.wifi");
        ActivityController<WifiMainActivity> c = Robolectric.buildActivity(WifiMainActivity.class, launch).setup();
        idle();
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    /**
     * Broadcasts a Wi-Fi network state change whose extra info is the SSID wrapped in quotes.
     */
    private void netState(DetailedState detailed, State state, String ssid) {
        NetworkInfo ni = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(ni).setExtraInfo("\"" + ssid + "\"");
        send(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
    }

    /**
     * Sets the SSID that getConnectionInfo reports; tests set it before a CONNECTED broadcast.
     */
    private void connectionInfo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
    }

    /** The list's rows as shown: each row's name, then the footer's. */
    private static List<String> rows(Activity a) {
        ViewGroup list = a.findViewById(R.id.wifi_recyclerview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.wifi_name)).getText().toString());
        }
        return names;
    }

    /**
     * Index i counts data rows from 0; the footer is the last child.
     */
    private static View row(Activity a, int i) {
        return ((ViewGroup) a.findViewById(R.id.wifi_recyclerview)).getChildAt(i);
    }

    private String other() {
        return app.getString(R.string.wifi_module_other_wifi);
    }

    @Test
    public void launcherListsOneRowPerNetworkStrongestFirstThenFooter() {
        Activity a = start(sr("Home", WPA, -55), sr("Cafe", OPEN, -50), sr("", OPEN, -20),
                sr("Home", WPA, -40), sr("Home", OPEN, -60), sr("Home", WPA, -70)).get();
        // The six results become three rows. The empty SSID is dropped, and the three WPA Home
        // results merge into one at the strongest level, -40. The open Home stays separate because
        // its security differs. The rows are ordered -40, -50, -60.
        assertEquals(Arrays.asList("Home", "Cafe", "Home", other()), rows(a));
        ImageView icon = row(a, 0).findViewById(R.id.wifi_connect);
        // The icon's drawable level is the signal without its sign: 40 for Home at -40 and 60 for
        // the open Home at -60.
        assertEquals(40, icon.getDrawable().getLevel());
        assertEquals(60, ((ImageView) row(a, 2).findViewById(R.id.wifi_connect)).getDrawable().getLevel());
    }

    @Test
    public void switchTogglesRadioAndRadioOffBroadcastEmptiesList() {
        Activity a = start(sr("Home", OPEN, -40), sr("Cafe", OPEN, -50)).get();
        View box = a.findViewById(R.id.wifi_checkbox);
        box.performClick();
        assertFalse(wm.isWifiEnabled());
        // idleFor moves the looper clock two seconds on, running anything the first click
        // scheduled before the second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        box.performClick();
        assertTrue(wm.isWifiEnabled());

        connectionInfo("Home");
        netState(DetailedState.CONNECTED, State.CONNECTED, "Home");
        View header = a.findViewById(R.id.wifi_connected_contains);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The radio is disabled first, then the disabled-state broadcast is sent. The header must
        // hide, and only the footer remains.
        wm.setWifiEnabled(false);
        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(Arrays.asList(other()), rows(a));
    }

    @Test
    public void refreshButtonAndTimerRebuildListUntilDestroyed() {
        ActivityController<WifiMainActivity> c = start(sr("A", OPEN, -40));
        Activity a = c.get();
        shadowOf(wm).setScanResults(Arrays.asList(sr("C", OPEN, -60), sr("B", OPEN, -30)));
        a.findViewById(R.id.refresh_wifi).performClick();
        idle();
        // The button rebuilds the list strongest first: B at -30 before C at -60.
        assertEquals(Arrays.asList("B", "C", other()), rows(a));
        shadowOf(wm).setScanResults(Arrays.asList(sr("D", OPEN, -20)));
        // Three seconds of looper time let the periodic refresh pick up D without a button press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("D", other()), rows(a));

        // After destroy, the list must stay frozen and the looper must have nothing scheduled, so
        // the timer is gone.
        c.pause().stop().destroy();
        shadowOf(wm).setScanResults(Arrays.asList(sr("E", OPEN, -20)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("D", other()), rows(a));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void openNetworkConnectsShowsConnectingThenConnectedHeader() {
        Activity a = start(sr("Strong", WPA, -30), sr("Cafe", OPEN, -50)).get();
        // Row 1 is the open Cafe network; clicking it must save and enable it with no password
        // screen.
        row(a, 1).performClick();
        List<WifiConfiguration> configs = wm.getConfiguredNetworks();
        assertEquals(1, configs.size());
        assertEquals("\"Cafe\"", configs.get(0).SSID);
        assertEquals(configs.get(0).networkId, (int) shadowOf(wm).getLastEnabledNetwork().first);

        // A CONNECTING state for Cafe marks its row with the connecting status text.
        netState(DetailedState.CONNECTING, State.CONNECTING, "Cafe");
        TextView status = row(a, 1).findViewById(R.id.wifi_connect_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(app.getString(R.string.wifi_moduole_connecting), status.getText().toString());

        connectionInfo("Cafe");
        // Once Cafe is CONNECTED, it moves into the header and leaves the list, leaving Strong and
        // the footer.
        netState(DetailedState.CONNECTED, State.CONNECTED, "Cafe");
        assertEquals(View.VISIBLE, a.findViewById(R.id.wifi_connected_contains).getVisibility());
        assertEquals("Cafe", ((TextView) a.findViewById(R.id.wifi_connected_wifi_name)).getText().toString());
        assertEquals(Arrays.asList("Strong", other()), rows(a));
    }

    @Test
    public void rescanWhileConnectingKeepsConnectingRowMarkedAndFirst() {
        Activity a = start().get();
        netState(DetailedState.CONNECTING, State.CONNECTING, "Cafe");
        shadowOf(wm).setScanResults(Arrays.asList(sr("Strong", WPA, -30), sr("Cafe", OPEN, -50)));
        send(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Cafe at -50 is listed before Strong at -30, so the network being joined outranks signal
        // strength.
        assertEquals(Arrays.asList("Cafe", "Strong", other()), rows(a));
        shadowOf(wm).setScanResults(Arrays.asList(sr("New", OPEN, -20), sr("Cafe", OPEN, -60)));
        a.findViewById(R.id.refresh_wifi).performClick();
        // Even after a stronger New appears and Cafe drops to -60, Cafe stays first with its
        // status visible.
        assertEquals("Cafe", rows(a).get(0));
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.wifi_connect_status).getVisibility());
    }

    @Test
    public void securedNetworkAsksPasswordThenConnectsAndReportsAuthFailure() {
        WifiMainActivity main = start(sr("Home", WPA, -40)).get();
        row(main, 0).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(ConnectWifiActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("Home", asked.getStringExtra("ssid"));

        ConnectWifiActivity pwd = Robolectric.buildActivity(ConnectWifiActivity.class, asked).setup().get();
        EditText field = pwd.findViewById(R.id.et_password);
        View connect = pwd.findViewById(R.id.bt_connect);
        // Seven characters is one short of the WPA minimum. The button stays disabled, yet
        // performClick still runs its listener, which must toast and not close.
        field.setText("1234567");
        assertFalse(connect.isEnabled());
        connect.performClick();
        assertEquals(app.getString(R.string.wifi_module_8_up), ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());
        field.setText("12345678");
        assertTrue(connect.isEnabled());
        connect.performClick();
        assertTrue(pwd.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());
        Intent result = shadowOf(pwd).getResultIntent();
        assertEquals("12345678", result.getStringExtra("pwd"));

        // The returned password must produce a WPA-PSK config with the SSID and key in quotes, and
        // that network must be enabled.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, result);
        WifiConfiguration config = wm.getConfiguredNetworks().get(0);
        assertEquals("\"Home\"", config.SSID);
        assertEquals("\"12345678\"", config.preSharedKey);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals(config.networkId, (int) shadowOf(wm).getLastEnabledNetwork().first);

        // A supplicant authentication error is expected to raise the connection-failure toast.
        send(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        assertEquals(app.getString(R.string.wifi_module_connect_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedNetworkConnectsWithoutPasswordScreen() {
        wm.addNetwork(new WifiConfiguration()); // so the saved id (1) differs from a fresh add
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Home\"";
        // The id of the saved Home config, which a click on the Home row must enable directly.
        int id = wm.addNetwork(saved);
        Activity a = start(sr("Home", WPA, -40)).get();
        row(a, 0).performClick();
        // No activity is started, so a saved SSID skips the password screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(id, (int) shadowOf(wm).getLastEnabledNetwork().first);
    }

    @Test
    public void backFinishes() {
        Activity a = start().get();
        a.findViewById(R.id.tv_setting_titlebar_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void connectWifiReportsErrorCodesAndStartsWithSameAccessPoint() {
        final List<Object> calls = new ArrayList<>();
        // Records, for each callback, its first argument, or the method name when the method takes
        // none.
        IWifisetCallback.IWifiConfig cb = (IWifisetCallback.IWifiConfig) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IWifisetCallback.IWifiConfig.class},
                (proxy, m, args) -> {
                    calls.add(args == null ? m.getName() : args[0]);
                    return null;
                });
        WifiSetModuleUtils utils = new WifiSetModuleUtils(null, app, cb);
        AccessPoint wpa = new AccessPoint(sr("Home", WPA, -40));
        AccessPoint wep = new AccessPoint(sr("Old", "[WEP][ESS]", -50));
        // A short WPA key, a null key and a four-character WEP key should each fail validation
        // with 600. A five-character WEP key passes and hands back the access point.
        utils.connectWifi(wpa, "1234567", false);
        utils.connectWifi(wpa, null, false);
        utils.connectWifi(wep, "abcd", false);
        utils.connectWifi(wep, "abcde", false);
        // From here the shadow's addNetwork fails, which connectWifi is expected to report as 602.
        shadowOf(wm).setAddNetworkFailure();
        utils.connectWifi(wpa, "12345678", false);
        assertEquals(Arrays.<Object>asList(600, 600, 600, wep, 602), calls);
        // The callback must receive the very same AccessPoint object that was passed in.
        assertSame(wep, calls.get(3));
    }
}
