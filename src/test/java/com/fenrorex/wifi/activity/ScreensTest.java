/*
 * Robolectric tests of the secondary screens: adding a network by hand, the connection info
 * screen, the authentication entry and the portal web view. Each test builds activities with
 * setup(), drives their views by id and then inspects shadows. These give the started intents,
 * result codes, toasts, the saved networks and the WebView's last loaded URL. Work posted to the
 * main looper runs only when idle() drains it, so checks after a selection, broadcast or refresh
 * call idle() first. onWifi() makes the connectivity service report a connected Wi-Fi network,
 * which decides whether the portal loads its URL or its error page.
 */
package com.fenrorex.wifi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrorex.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The URL the portal screen is expected to load when it is started without a data URI while on
     * Wi-Fi.
     */
    private static final String DEFAULT_URL =
            "http://www.wifiauth.example/WifiAuth/WifiAuthentication/WifiAuthentication.html";
    /**
     * The bundled asset page the portal is expected to show when there is no Wi-Fi or when the
     * page itself fails to load.
     */
    private static final String ERROR_PAGE = "file:///android_asset/settingerror/errorPageWifi.html";
    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Starts the main screen from the package's launcher intent, so it is created the way the home
     * screen would create it.
     */
    private WifiMainActivity main() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.fenrorex.wifi");
        return Robolectric.buildActivity(WifiMainActivity.class, launch).setup().get();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Runs the tasks queued on the main looper, so posted work and delivered broadcasts take
     * effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Installs an active, connected network of TYPE_WIFI on the shadow ConnectivityManager, the
     * case WifiController.isConnectWifi treats as Wi-Fi.
     */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
    }

    /**
     * Packs four octets with the first one in the low byte, the order DhcpInfo uses; for example
     * ip(10, 0, 0, 1) is 0x0100000A.
     */
    private static int ip(int a, int b, int c, int d) {
        return a | b << 8 | c << 16 | d << 24;
    }

    /**
     * The list's last child is the footer, which comes after all data rows. This helper checks
     * that the footer is the "other network" entry, clicks it and returns the activity started for
     * a result.
     */
    private IntentForResult clickFooter(WifiMainActivity main) {
        ViewGroup list = main.findViewById(R.id.wifi_recyclerview);
        View footer = list.getChildAt(list.getChildCount() - 1);
        assertEquals(app.getString(R.string.wifi_module_other_wifi),
                ((TextView) footer.findViewById(R.id.wifi_name)).getText().toString());
        footer.performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Covers the whole manual add flow. The add screen validates its input and returns the SSID,
     * password and security type. The main screen then saves and enables the network, and a
     * refused add ends in a failure toast.
     */
    @Test
    public void addNetworkByHandJoinsItOrToastsTheRefusal() {
        WifiMainActivity main = main();
        IntentForResult request = clickFooter(main);
        MainAddWifiActivity add = open(MainAddWifiActivity.class, request.intent);
        TextView name = add.findViewById(R.id.edit_name);
        TextView pwd = add.findViewById(R.id.edit_pwd);
        View save = add.findViewById(R.id.save);
        name.setText("Lab");
        ((Spinner) add.findViewById(R.id.spinner1)).setSelection(1);
        idle();
        assertEquals(View.VISIBLE, add.findViewById(R.id.rt_pwd).getVisibility());
        pwd.setText("secret1");
        // Seven characters are below the eight a PSK key needs, so save stays disabled.
        assertFalse(save.isEnabled());
        // The clear icons are expected to empty both fields, and joining the two texts checks both
        // at once.
        add.findViewById(R.id.img_name).performClick();
        add.findViewById(R.id.img_pwd).performClick();
        assertEquals("", name.getText().toString() + pwd.getText());
        name.setText("Lab");
        pwd.setText("secret12");
        assertTrue(save.isEnabled());
        save.performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Intent result = shadowOf(add).getResultIntent();
        // The security type comes back as the int extra "data"; 2 is the level RulesTest expects
        // for a WPA2-PSK network.
        assertEquals("Lab/secret12/2", result.getStringExtra("ssid") + "/"
                + result.getStringExtra("pwd") + "/" + result.getIntExtra("data", -1));

        // Handing the result to the main screen should save the network with its SSID and key in
        // quotes and enable it. The Boolean half of the last-enabled pair is the disableOthers
        // flag.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        // Every test starts with no saved networks, so the new one is at index 0.
        WifiConfiguration saved = wm.getConfiguredNetworks().get(0);
        assertEquals("\"Lab\"", saved.SSID);
        assertEquals("\"secret12\"", saved.preSharedKey);
        assertEquals(saved.networkId, (int) shadowOf(wm).getLastEnabledNetwork().first);
        assertTrue(shadowOf(wm).getLastEnabledNetwork().second);

        // After this, addNetwork on the shadow fails, so the same result must now give the failure
        // toast.
        shadowOf(wm).setAddNetworkFailure();
        // A new footer click supplies a fresh request intent for the result to answer.
        shadowOf(main).receiveResult(clickFooter(main).intent, Activity.RESULT_OK, result);
        idle();
        assertEquals(app.getString(R.string.wifi_module_connect_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addScreenAsksPasswordLengthPerSecurity() {
        MainAddWifiActivity add = open(MainAddWifiActivity.class, new Intent(app, MainAddWifiActivity.class));
        ((TextView) add.findViewById(R.id.edit_name)).setText("Lab");
        TextView pwd = add.findViewById(R.id.edit_pwd);
        Spinner spinner = add.findViewById(R.id.spinner1);
        View save = add.findViewById(R.id.save);
        // With a name and the default security, save is enabled without any password.
        assertTrue(save.isEnabled());
        // position: 1 WPA/WPA2 PSK, 2 WEP, 3 802.1x EAP; {position, shortest accepted length}
        for (int[] c : new int[][] {{2, 5}, {1, 8}, {3, 8}}) {
            spinner.setSelection(c[0]);
            idle();
            // substring(0, n) gives the first n digits, so for WEP the field holds "1234" (save
            // off), then "12345" (save on).
            pwd.setText("123456789".substring(0, c[1] - 1));
            assertFalse("position " + c[0], save.isEnabled());
            pwd.setText("123456789".substring(0, c[1]));
            assertTrue("position " + c[0], save.isEnabled());
        }
    }

    /** ShadowWifiManager keeps no record of disconnect(), so this one counts the calls. */
    @Implements(WifiManager.class)
    public static class CountingWifiManager extends ShadowWifiManager {
        /**
         * Number of disconnect() calls; the test reads it by casting shadowOf(wm) to this class.
         */
        int disconnects;

        /**
         * Answers success and only counts the call, leaving the shadow's connection info as it
         * was.
         */
        @Implementation
        protected boolean disconnect() {
            disconnects++;
            return true;
        }
    }

    /**
     * Swaps in the counting shadow so the info screen's disconnect can be observed.
     */
    @Test
    @Config(shadows = CountingWifiManager.class)
    public void infoScreenShowsConnectionAndDisconnects() throws Exception {
        // The connection and DHCP details are installed before the main screen starts, so the info
        // screen finds them when it opens.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.23"));
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = ip(10, 0, 0, 23);
        dhcp.netmask = ip(255, 255, 255, 0);
        dhcp.gateway = ip(10, 0, 0, 1);
        dhcp.dns1 = ip(8, 8, 8, 8);
        dhcp.dns2 = ip(1, 1, 1, 1);
        shadowOf(wm).setDhcpInfo(dhcp);
        WifiMainActivity main = main();
        NetworkInfo connected = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED);
        // The CONNECTED broadcast is what makes the main screen show its info icon.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        idle();
        View icon = main.findViewById(R.id.wifi_info);
        assertTrue(icon.isShown());
        icon.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        WifiInfoActivity screen = open(WifiInfoActivity.class, next);
        // The rows in order are connection type, status, IP, mask, gateway and the two DNS
        // servers. The addresses appear as dotted text decoded from the packed DHCP ints.
        assertEquals(Arrays.asList(app.getString(R.string.wifi_conn_type_value),
                app.getString(R.string.setting_bt_conn), "10.0.0.23", "255.255.255.0",
                "10.0.0.1", "8.8.8.8", "1.1.1.1"), values(screen));

        // Clearing should disconnect exactly once, toast success and close the screen.
        screen.findViewById(R.id.wifinfo_clear).performClick();
        assertEquals(1, ((CountingWifiManager) shadowOf(wm)).disconnects);
        assertEquals(app.getString(R.string.setting_item_wifi_disconn_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        dhcp.netmask = 0;
        shadowOf(wm).setDhcpInfo(dhcp);
        assertEquals("255.0.0.0", values(open(WifiInfoActivity.class, next)).get(3));
    }

    /**
     * Asks the adapter for a fresh view per position, so the result does not depend on which rows
     * the ListView has laid out.
     */
    private static List<String> values(WifiInfoActivity screen) {
        ListView list = screen.findViewById(R.id.list_wifinfo);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_record_value)).getText().toString());
        }
        return out;
    }

    @Test
    public void authEntryOpensAuthScreenThenPortal() {
        WifiMainActivity main = main();
        // On the main screen, the title bar's right-hand text is the authentication entry.
        TextView right = main.findViewById(R.id.tv_setting_titlebar_right_text);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(app.getString(R.string.wifi_module_wifi_renzheng), right.getText().toString());
        right.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainWifiAuthActivity.class.getName(), next.getComponent().getClassName());
        MainWifiAuthActivity auth = open(MainWifiAuthActivity.class, next);
        auth.findViewById(R.id.tv_wifiauth).performClick();
        assertEquals(CommonWebviewActivity.class.getName(),
                shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheScreen() {
        Activity auth = open(MainWifiAuthActivity.class, new Intent(app, MainWifiAuthActivity.class));
        Activity connect = open(ConnectWifiActivity.class,
                new Intent(app, ConnectWifiActivity.class).putExtra("ssid", "Home"));
        for (Activity a : new Activity[] {auth, connect}) {
            // The shared title bar's back control must finish both screens.
            a.findViewById(R.id.tv_setting_titlebar_back).performClick();
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
    }

    /**
     * Opens a new portal screen with the intent and returns the URL its WebView last loaded.
     */
    private String portalUrl(Intent intent) {
        CommonWebviewActivity portal = open(CommonWebviewActivity.class, intent);
        return shadowOf((WebView) portal.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** A failed request for the page itself (mainFrame) or for one of its images or scripts. */
    private static WebResourceRequest request(final boolean mainFrame) {
        // A dynamic proxy answers isForMainFrame with the flag, and every other call with
        // DEFAULT_URL as a Uri.
        return (WebResourceRequest) Proxy.newProxyInstance(ScreensTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, m, args) -> "isForMainFrame".equals(m.getName()) ? mainFrame : Uri.parse(DEFAULT_URL));
    }

    @Test
    public void portalLoadsItsUrlOnWifiElseTheErrorPage() throws Exception {
        Intent plain = new Intent(app, CommonWebviewActivity.class);
        // Without Wi-Fi, the error page loads even though no URL was given.
        assertEquals(ERROR_PAGE, portalUrl(plain));
        onWifi();
        assertEquals(DEFAULT_URL, portalUrl(plain));
        WebView web = open(CommonWebviewActivity.class, plain).findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A failed image or script request must leave the loaded URL at DEFAULT_URL.
        client.onReceivedError(web, request(false), null);
        assertEquals(DEFAULT_URL, shadowOf(web).getLastLoadedUrl());
        // A host-lookup failure of the page itself switches to the error page.
        client.onReceivedError(web, request(true), new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals(ERROR_PAGE, shadowOf(web).getLastLoadedUrl());
        String url = "https://portal.example/login?x=1";
        // The data URI of a VIEW intent replaces the default portal URL.
        assertEquals(url, portalUrl(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClass(app, CommonWebviewActivity.class)));

        InputStream in = app.getAssets().open("settingerror/errorPageWifi.html");
        // The \A delimiter makes the Scanner return the whole asset as one token. The page's
        // onclick must call the android.refresh() bridge method tested below.
        assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("onclick=\"android.refresh()\""));
    }

    @Test
    @Config(qualifiers = "en")
    public void portalBridgeRefreshesFinishesAndTellsLanguage() {
        CommonWebviewActivity portal = open(CommonWebviewActivity.class, new Intent(app, CommonWebviewActivity.class));
        WebView web = portal.findViewById(R.id.webView);
        assertEquals(ERROR_PAGE, shadowOf(web).getLastLoadedUrl());
        onWifi();
        // refresh is called directly, the way the error page's button would call it. idle() lets
        // any posted load run before the URL is checked.
        portal.refresh();
        idle();
        assertEquals(DEFAULT_URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("1", portal.getLanuage());
        // htmlFinish is expected to finish the activity.
        portal.htmlFinish();
        assertTrue(portal.isFinishing());
    }
}
