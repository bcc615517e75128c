/*
 * Shows the device's Wi-Fi access points in a RecyclerView and drives connecting through a
 * WifiSetModuleUtils instance, which calls back into this activity as its
 * IWifisetCallback.IWifiConfig. Scan results arrive in updateWifiList, which uses the last
 * NetworkInfo to pick a connected, connecting or idle layout. The connected network is lifted out
 * of the list into a separate header view, and a connecting one is moved to the top with state 3.
 * Connection events (updateConnectingUI, updateConnecting, updateConnected, updateDisconnected)
 * then rewrite the rows' state fields in place and refresh the adapter. wifiLists is kept pointing
 * at the adapter's own data, so list indexes equal adapter positions. A main-looper handler asks
 * for a rescan every mWifiRefreshTime milliseconds while the connected header is hidden.
 */
package com.fenrorex.wifi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.logger.Logger;
import com.fenrorex.travel3.common.activity.BaseActivity;
import com.fenrorex.travel3.common.helper.PresenterHelper;
import com.fenrorex.travel3.common.mvp.IPresenter;
import com.fenrorex.travel3.common.utils.SkinManagerUtil;
import com.fenrorex.travel3.common.utils.UIUtils;
import com.fenrorex.wifi.R;
import com.fenrorex.wifi.util.WifiUtil;
import com.fenrorex.wifiset.IWifisetCallback;
import com.fenrorex.wifiset.service.WifiSetModuleUtils;
import com.fenrorex.wifiset.utils.AccessPoint;
import com.fenrorex.wifiset.utils.ConnUtils;
import com.fenrorex.wifiset.utils.WiFiConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registered with ARouter under this path, so other modules can open the screen by route instead
 * of by class.
 */
@Route(path = "/wifi/main")
public class WifiMainActivity extends BaseActivity implements View.OnClickListener, IWifisetCallback.IWifiConfig, BaseQuickAdapter.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView openWifi;
    private TextView refreshWifi;

    private RecyclerView mRecyclerview;
    private CheckBox checkBox;
    /**
     * Starts as the adapter's initial data; after each scan refresh it is re-pointed at
     * mAdapter.getData(), so an index into it is also an adapter position.
     */
    private List<AccessPoint> wifiLists = new ArrayList();


    private WifiSetModuleUtils utils;
    private BaseQuickAdapter<AccessPoint, BaseViewHolder> mAdapter;


    /**
     * Last configuration passed to updateAccessPoints; updateWifiList, isConnecting and updateWifi
     * read its Wi-Fi-enabled flag and its last WifiInfo and NetworkInfo, so they rely on this
     * having been set first.
     */
    private WiFiConfig mWifiConfig;

    private static final int REQUEST_CODE_CONNECT_WIFI = 1000;
    private static final int REQUEST_CODE_ADD_WIFI = 1001;

    /**
     * Access point chosen in connectWifi, read again in onActivityResult once the password screen
     * returns.
     */
    private AccessPoint currAccessPoint;

    private WifiManager mWifiManager;
    /**
     * Set by updateConnectingUI while it rewrites row states; updateConnecting returns early while
     * it is set, so the two passes don't interleave their changes to the same rows.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    private RelativeLayout mWifiConnectedContains;
    private TextView mTextViewWifiName;

    private ImageView mImageViewWifiInfo;
    /**
     * Row lifted into the connected header by scanRefreshConnectedUI; cleared whenever Wi-Fi goes
     * off or no connection is found.
     */
    private AccessPoint mCurrentConnectedWifi;
    private View mFootView;
    /**
     * Handler on the main looper; it also supplies the looper for mWifiRefreshHandler and delays
     * re-enabling the checkbox.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private HandlerThread mHandlerThread;
    private Handler mWifiRefreshHandler;
    private Runnable wifiRunnable;
    private long mWifiRefreshTime = 3000;//刷新wifi间隔3s

    @Override
    protected String initTitle() {
        return SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_wifi_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls are forwarded so the helper can pair its own registration with the
        // activity's visible period.
        utils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        utils.onPause();
    }


    /**
     * One listener serves three views: the open/close text asks the helper to turn Wi-Fi on, the
     * refresh text asks for a rescan, and the info icon opens WifiInfoActivity.
     */
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.open_close_wifi) {
            utils.openWifi();
        } else if (i == R.id.refresh_wifi) {
            utils.refreshWifiList();

        } else if (i == R.id.wifi_info) {
            Intent intent = new Intent(mContext, WifiInfoActivity.class);
            startActivity(intent);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending callbacks matters because wifiRunnable posts itself again each time
        // it runs; without this it would keep firing after the activity is gone.
        mHandlerThread.quit();
        mWifiRefreshHandler.removeCallbacksAndMessages(null);
        utils.onDestroy();
    }

    public void wifiOpened() {
    }

    /**
     * Hides the connected header and forgets the connected row, so the periodic rescan (which
     * skips while the header is visible) resumes.
     */
    public void wifiClosed() {
        mWifiConnectedContains.setVisibility(View.GONE);
        mCurrentConnectedWifi = null;
    }

    /**
     * Only the too-short password and connect-failed codes show a toast; any other code is ignored
     * here.
     */
    public void connectError(int errorCode) {
        if (WifiSetModuleUtils.ERROR_PWD_TOO_SHORT == errorCode) {
            UIUtils.showToastSafely(SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_password_less_eight));
        } else if (WifiSetModuleUtils.ERROR_CONNECT_FAILED == errorCode) {
            UIUtils.showToastSafely(SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_connect_fail));
        }
    }

    /**
     * Clears every row's non-zero state, then marks the matching row (same non-empty ssid and same
     * security) with state 5; the loop does not break, so if several rows match, the last one is
     * marked.
     */
    public void updateConnectingUI(final AccessPoint accessPoint) {
        runOnUiThread(new Runnable() {
            public void run() {
                List<AccessPoint> list = mAdapter.getData();
                int position = -1;
                // Held for the whole pass so that updateConnecting, which checks this flag, skips
                // instead of resetting the rows being edited.
                refreshing.compareAndSet(false, true);
                for (int i = 0; i < list.size(); i++) {
                    AccessPoint point = list.get(i);
                    if (point.state != 0) {
                        Logger.d("updateConnectingUI set state state_none ssid:" + point.ssid);
                        point.state = 0;
                        mAdapter.notifyDataSetChanged();
                    }
                    boolean sameAp = !TextUtils.isEmpty(point.ssid)
                            && point.ssid.equals(accessPoint.ssid)
                            && point.security == accessPoint.security;
                    if (sameAp) {
                        position = i;
                    }
                }
                if (position >= 0 && position < mAdapter.getItemCount()) {
                    AccessPoint tmp = mAdapter.getItem(position);
                    // The state is set on the list item at position, which may be another object
                    // than the passed-in accessPoint.
                    tmp.state = 5;
                    mAdapter.notifyDataSetChanged();


                }
                refreshing.compareAndSet(true, false);
            }
        });
    }

    /**
     * Finds the first row in wifiLists with the same ssid and security; only when one exists does
     * it refresh the list and show the connect-failed toast on the UI thread.
     */
    public void connectFailedNotifyOne(final AccessPoint accessPoint) {
        if (wifiLists == null) {
            return;
        }
        int position = -1;
        for (int i = 0; i < wifiLists.size(); i++) {
            AccessPoint tmp = wifiLists.get(i);
            if (tmp.ssid != null && tmp.ssid.equals(accessPoint.ssid)
                    && tmp.security == accessPoint.security) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            final int finalPosition = position;
            runOnUiThread(new Runnable() {

                public void run() {

                    if (accessPoint != null && finalPosition >= 0 && finalPosition < mAdapter.getItemCount()) {

                        // Second match on the adapter's items also compares pskType; a hit only
                        // triggers a redraw, as the row's state is not changed here.
                        for (int i = 0; i < mAdapter.getItemCount(); i++) {
                            AccessPoint ac = mAdapter.getItem(i);
                            if (ac != null && ac.ssid.equals(accessPoint.ssid)
                                    && ac.security == accessPoint.security
                                    && ac.pskType == accessPoint.pskType) {
                                Logger.d("connected remove");
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }

                    }
                    UIUtils.showToastSafely(SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_connect_fail));

                }
            });
        }

    }

    public void onConnectWpsError(int errorCode) {

    }

    public void onConnectWpsStarted() {

    }

    public void onConnectWpsFailed(int errorCode) {

    }

    public void onConnectWpsSucceeded() {

    }

    /**
     * Stores the configuration that later scan callbacks depend on and looks up the system
     * WifiManager from the application context.
     */
    @SuppressLint("WrongConstant")
    public void updateAccessPoints(WiFiConfig wiFiConfig) {
        this.mWifiConfig = wiFiConfig;
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiManager.getScanResults();

    }


    /**
     * Entry point for scan results. A null list is ignored. When forciblyRefresh is false and a
     * row is still marked connecting while the adapter already has data, the update is dropped, so
     * a routine scan does not wipe the connecting mark.
     */
    public void updateWifiList(List<AccessPoint> list, boolean forciblyRefresh) {
        synchronized (wifiLists) {
            Logger.d("updateWifiList");
            if (list == null) {
                return;
            }

            // Checking the box fires onCheckedChanged; since Wi-Fi is already on there, it only
            // shows the list and locks the checkbox for two seconds.
            if (mWifiConfig.isWiFiEnabled() && !checkBox.isChecked()) {
                checkBox.setChecked(true);
            }
            Logger.d("updateWifiList list size=" + list.size());
            if (forciblyRefresh) {
                Logger.d("updateWifiList:" + forciblyRefresh);
                Logger.d("updateWifiList size:" + list.size());
                updateWifi(list);
            } else {
                if (isConnecting() && mAdapter.getData().size() > 0) {
                    Logger.i("updateWifiList isConnecting  return");
                    return;
                }
                updateWifi(list);
            }


        }
    }

    /**
     * Returns false as soon as the last NetworkInfo reports connected; otherwise any row in state
     * 3 or 5 counts as a connection in progress.
     */
    private boolean isConnecting() {

        NetworkInfo networkInfo = mWifiConfig.getmLastNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            Logger.i("isConnecting networkInfo.isConnected");
            return false;
        }
        List<AccessPoint> list = mAdapter.getData();
        for (AccessPoint ap : list) {
            if (ap.state == 3 || ap.state == 5) {
                return true;
            }
        }
        return false;
    }


    /**
     * Chooses one of three layouts from the last NetworkInfo: connected, connecting, or neither. A
     * null NetworkInfo is handled as not connected.
     */
    private void updateWifi(List<AccessPoint> list) {
        //判断wifi 是否连接 ,正在连接，或者这么都没做
        WifiInfo info = mWifiConfig.getmLastInfo();
        NetworkInfo networkInfo = mWifiConfig.getmLastNetworkInfo();
        if (networkInfo != null) {
            Logger.d("update wifi networkInfo:" + networkInfo.toString());
            if (networkInfo.isConnected()) {
                // 已经连接
                Logger.d("scanRefreshConnectedUI");
                scanRefreshConnectedUI(list, info);
            } else if (networkInfo.isConnectedOrConnecting()) {
                // 连接中
                Logger.d("scanRefreshConnecttingUI");
                scanRefreshConnecttingUI(list, info, networkInfo);
            } else {
                // 没有连接
                Logger.d("scanRefreshNoConnectUI");
                scanRefreshNoConnectUI(list, info);
            }
        } else {
            Logger.d("update wifi networkInfo is null:");
            scanRefreshNoConnectUI(list, info);
        }
    }


    /**
     * Rows matching the current SSID get state 2 and move into the header instead of the list; all
     * other rows go to the adapter with their states reset. For example, with rows A, B, C and a
     * connection to B, the list shows A, C and the header shows B.
     */
    private void scanRefreshConnectedUI(List<AccessPoint> list, WifiInfo info) {
        List<AccessPoint> points = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AccessPoint point = list.get(i);
            if (point.state != 0) {
                point.state = 0;
                point.setInfo(info);

            }
            boolean sameAp = !TextUtils.isEmpty(point.ssid)
                    && point.ssid.equals(AccessPoint.removeDoubleQuotes(info.getSSID()));

            if (sameAp) {
                Logger.d("scanRefreshConnectedUI  point ssid:" + point.ssid);
                point.state = 2;
                point.setInfo(info);
                mCurrentConnectedWifi = point;
                setConnectedWifiInifo(point.ssid);
            } else {
                points.add(point);
            }

        }
        mAdapter.setNewData(points);
        // Re-pointed at the adapter's list so later index lookups match what is on screen.
        wifiLists = mAdapter.getData();

    }

    /**
     * Shows the passed list as-is with every state cleared, and hides the connected header; a null
     * list changes nothing, not even the header.
     */
    private void scanRefreshNoConnectUI(List<AccessPoint> list, WifiInfo info) {
        if (list != null) {
            for (AccessPoint ap : list) {
                if (ap.state != 0) {
                    ap.setInfo(info);
                    ap.state = 0;
                }
            }
            mCurrentConnectedWifi = null;
            mWifiConnectedContains.setVisibility(View.GONE);
            mAdapter.setNewData(list);
            wifiLists = mAdapter.getData();

        }
    }

    /**
     * The row whose ssid matches the SSID in the NetworkInfo extra info gets state 3 and is
     * inserted at index 0, so the adapter's convert shows it first with the connecting label; the
     * rest keep their order.
     */
    private void scanRefreshConnecttingUI(List<AccessPoint> list, WifiInfo info, NetworkInfo networkInfo) {
        List<AccessPoint> points = new ArrayList<>();
        // Android reports the SSID quoted, so the quotes are stripped as in updateConnecting.
        String ssid = AccessPoint.removeDoubleQuotes(networkInfo.getExtraInfo());
        for (int i = 0; i < list.size(); i++) {
            AccessPoint point = list.get(i);
            if (point.state != 0) {
                point.state = 0;
                point.setInfo(info);

            }
            boolean sameAp = !TextUtils.isEmpty(point.ssid) && point.ssid.equals(ssid);

            if (sameAp) {
                point.state = 3;
                point.setInfo(info);
                points.add(0, point);
            } else {
                points.add(point);
            }

        }
        mAdapter.setNewData(points);
        wifiLists = mAdapter.getData();

    }

    /**
     * Clears the shown list on the UI thread and re-points wifiLists at the adapter's data
     * afterwards.
     */
    public void removeAdapterData() {
        runOnUiThread(new Runnable() {
            public void run() {

                mAdapter.setNewData(null);
                wifiLists = mAdapter.getData();

            }
        });
    }

    /**
     * Resets every row still marked with a state and drops its WifiInfo, so no row keeps a
     * connecting or connected look.
     */
    public void updateDisconnected() {
        synchronized (wifiLists) {

            ConnUtils.getManualConnectAP(wifiLists);
            if (wifiLists == null) {
                return;
            }
            for (int i = 0; i < wifiLists.size(); i++) {
                AccessPoint p = wifiLists.get(i);
                if (p.state != 0) {
                    Logger.d("updateDisconnected ssid:" + p.ssid);
                    p.state = 0;
                    p.setInfo(null);
                    mAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Resets every marked row, then gives state 3 to the row whose ssid matches the quote-stripped
     * NetworkInfo extra info. With a null NetworkInfo the ssid stays null, nothing matches, and
     * the call only resets rows and scrolls.
     */
    public void updateConnecting(WifiInfo wifiInfo, NetworkInfo networkInfo) {
        synchronized (wifiLists) {
            if (wifiLists == null) {
                return;
            }
            int position = -1;
            String ssid = null;
            if (networkInfo != null) {
                ssid = AccessPoint.removeDoubleQuotes(networkInfo.getExtraInfo());
            }
            // Skips the whole update while updateConnectingUI is editing row states.
            if (refreshing.get()) {
                return;
            }
            for (int i = 0; i < wifiLists.size(); i++) {
                AccessPoint point = wifiLists.get(i);
                if (point.state != 0) {
                    Logger.i("connecting unNONE position:" + i);
                    Logger.d("connecting unNONE ssid:" + point.ssid);
                    point.state = 0;
                    point.setInfo(wifiInfo);
                    mAdapter.notifyDataSetChanged();
                }
                boolean sameAp = !TextUtils.isEmpty(point.ssid) && point.ssid.equals(ssid);
                if (sameAp) {
                    position = i;
                }
            }

            Logger.d("connecting networkInfo ssid:" + ssid);
            Logger.d("connecting position:" + position);
            if (position != -1) {
                AccessPoint point = wifiLists.get(position);
                point.state = 3;
                point.setInfo(wifiInfo);
                AccessPoint lastPoint = null;
                if (mAdapter.getItemCount() > 0) {
                    lastPoint = mAdapter.getItem(0);
                }

                if (position == 0 && lastPoint != null && point.ssid.equals(lastPoint.ssid)) {
                    // 刷新list;
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Scrolls to the top whether or not a row matched.
            mRecyclerview.smoothScrollToPosition(0);
        }
    }

    /**
     * Resets every marked row, then gives state 2 to the row whose ssid equals the quote-stripped
     * SSID of wifiInfo; unlike scanRefreshConnectedUI, the row stays in the list and the header is
     * not touched.
     */
    public void updateConnected(WifiInfo wifiInfo) {
        synchronized (wifiLists) {
            if (wifiInfo == null || wifiLists == null) {
                return;
            }
            int position = -1;

            for (int i = 0; i < wifiLists.size(); i++) {
                AccessPoint point = wifiLists.get(i);
                if (point.state != 0) {
                    point.state = 0;
                    point.setInfo(wifiInfo);
                    Logger.d("connected  unNone ssid:" + point.ssid);
                    mAdapter.notifyDataSetChanged();
                }
                // Only logs a loose substring match; the real match is the exact comparison below.
                if (wifiInfo.getSSID().contains(point.ssid)) {
                    Logger.d(" info constains point ssid:" + point.ssid);
                }

                boolean sameAp = !TextUtils.isEmpty(point.ssid) && point.ssid.equals(AccessPoint.removeDoubleQuotes(wifiInfo.getSSID()));
                if (sameAp) {
                    position = i;
                }
            }
            Logger.d("connected wifiInfo ssid:" + wifiInfo.getSSID());
            Logger.d("connected position:" + position);
            if (position != -1) {
                AccessPoint point = wifiLists.get(position);
                point.state = 2;
                point.setInfo(wifiInfo);
                if (position == 0) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }


        }
    }

    public void isTheSameWifi() {

    }

    /**
     * Hands the access point straight to the helper's connetWifiWithNoPwd; the activity keeps no
     * state for it.
     */
    public void hasPwdNoConnect(AccessPoint accessPoint) {
        utils.connetWifiWithNoPwd(accessPoint);

    }

    /**
     * Remembers the chosen access point and opens the password screen with its ssid; the entered
     * password comes back through onActivityResult under REQUEST_CODE_CONNECT_WIFI.
     */
    public void connectWifi(AccessPoint accessPoint) {

        currAccessPoint = accessPoint;
        Intent intent = new Intent(this, ConnectWifiActivity.class);
        intent.putExtra("ssid", accessPoint.ssid);

        startActivityForResult(intent, REQUEST_CODE_CONNECT_WIFI);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on; cancelled screens change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CONNECT_WIFI) {
                String pwd = data.getStringExtra("pwd");
                if (currAccessPoint != null) {

                    // The header is hidden before connecting, which also lets the periodic rescan
                    // run again.
                    mWifiConnectedContains.setVisibility(View.GONE);
                    utils.connectWifi(currAccessPoint, pwd, false);
                }
            } else if (requestCode == REQUEST_CODE_ADD_WIFI && resultCode == RESULT_OK) {
                String pwd = data.getStringExtra("pwd");
                String ssid = data.getStringExtra("ssid");
                // The security type is read from the "data" extra; the -1 default means it was not
                // supplied, and the add is abandoned.
                int security = data.getIntExtra("data", -1);
                if (security == -1) {
                    return;
                }
                WifiConfiguration wifiConfig = WifiUtil.createWifiConfig(mContext, ssid, pwd, security);
                // The first runnable is the success path and does nothing; the second shows the
                // connect-failed toast on the UI thread.
                WifiUtil.confirmToJoin(wifiConfig, new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {

                            }
                        });
                    }
                }, new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {

                                UIUtils.showToastSafely(getString(R.string.wifi_module_connect_fail));
                            }
                        });
                    }
                });
                mRecyclerview.smoothScrollToPosition(0);
            }
        }
    }

    public IPresenter initPresenter() {
        return new PresenterHelper();
    }


    public int initContextView(Bundle bundle) {
        return R.layout.wifi_module_activity_main_layout_other;
    }

    /**
     * Order matters: views must be found before the adapter, footer and listeners use them. The
     * refresh loop starts first, but its first run comes mWifiRefreshTime ms later, by which time
     * utils has been created.
     */
    public void initData(Bundle bundle) {
        initRefrushWifi();
        initLayoutViews();
        utils = new WifiSetModuleUtils(this, getApplicationContext(), this);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        //item_wifi_list
        mAdapter = new BaseQuickAdapter<AccessPoint, BaseViewHolder>(R.layout.wifi_module_item_wifi_list, wifiLists) {

            @Override
            protected void convert(BaseViewHolder helper, AccessPoint item) {

                helper.setText(R.id.wifi_name, item.ssid);
                View statusView = helper.getView(R.id.wifi_connect_status);
                // Only state 3 shows the connecting label; every other state hides the status
                // view.
                if (item.state == 3) {
                    helper.setText(R.id.wifi_connect_status, SkinManagerUtil.INSTANCE.getString(R.string.wifi_moduole_connecting));
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.GONE);
                }
                ImageView wifiImageView = helper.getView(R.id.wifi_connect);
                if (item.security == AccessPoint.SECURITY_NONE) {
                    wifiImageView.setImageResource(R.drawable.wifi_module_wifi_rssi_nopwd);
                    // The signal icon is a level drawable indexed by the absolute RSSI, so -65 dBm
                    // gives level 65; only the drawable differs between open and secured networks.
                    wifiImageView.setImageLevel(Math.abs(item.getmRssi()));
                } else {
                    wifiImageView.setImageResource(R.drawable.wifi_module_wifi_rssi_pwd);
                    wifiImageView.setImageLevel(Math.abs(item.getmRssi()));
                }

            }


        };
        // Footer reuses the list row layout as an "other network" entry, with the signal icon
        // hidden; it is not part of wifiLists, so item clicks never reach it.
        mFootView = View.inflate(mContext, R.layout.wifi_module_item_wifi_list, null);
        TextView onther = mFootView.findViewById(R.id.wifi_name);
        mFootView.findViewById(R.id.wifi_connect).setVisibility(View.GONE);
        onther.setText(SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_other_wifi));
        mAdapter.addFooterView(mFootView);
        mRecyclerview.setAdapter(mAdapter);
        initListeners();
        // The initial checkbox state and list visibility follow whether Wi-Fi is enabled; as the
        // listeners are already attached, this setChecked can also fire onCheckedChanged.
        checkBox.setChecked(WifiUtil.mWifiManager.isWifiEnabled());
        if (WifiUtil.mWifiManager.isWifiEnabled()) {
            mRecyclerview.setVisibility(View.VISIBLE);
        } else {
            mRecyclerview.setVisibility(View.GONE);
        }
    }

    /**
     * mWifiRefreshHandler is built on mHandler's looper, the main looper, so the runnable runs on
     * the UI thread and can read view visibility. It rescans only while the connected header is
     * hidden, and reposts itself every time, so the loop stops only when onDestroy removes its
     * callbacks.
     */
    private void initRefrushWifi() {
        mHandlerThread = new HandlerThread("wifi_thread");
        mHandlerThread.start();
        mWifiRefreshHandler = new Handler(mHandler.getLooper());
        wifiRunnable = new Runnable() {
            @Override
            public void run() {
                if (mWifiConnectedContains.getVisibility() != View.VISIBLE) {
                    utils.refreshWifiList();
                }
                mWifiRefreshHandler.postDelayed(this, mWifiRefreshTime);
            }
        };
        mWifiRefreshHandler.postDelayed(wifiRunnable, mWifiRefreshTime);
    }

    private void initListeners() {
        checkBox.setOnCheckedChangeListener(this);
        openWifi.setOnClickListener(this);
        refreshWifi.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
        mFootView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Adding a network is only allowed while the Wi-Fi switch is on.
                if (!checkBox.isChecked()) {
                    return;
                }
                Intent intent = new Intent(mContext, MainAddWifiActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD_WIFI);
            }


        });


        // The title bar's right text opens MainWifiAuthActivity.
        initRightText(SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_wifi_renzheng), new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(WifiMainActivity.this, MainWifiAuthActivity.class);
                startActivity(intent);
            }
        });
        initRrightTextColor(R.color.common_module_title_right_text);
        mImageViewWifiInfo.setOnClickListener(this);

    }

    private void initLayoutViews() {
        openWifi = findViewById(R.id.open_close_wifi);
        refreshWifi = findViewById(R.id.refresh_wifi);
        mRecyclerview = findViewById(R.id.wifi_recyclerview);
        checkBox = findViewById(R.id.wifi_checkbox);
        mWifiConnectedContains = findViewById(R.id.wifi_connected_contains);
        mTextViewWifiName = findViewById(R.id.wifi_connected_wifi_name);
        mImageViewWifiInfo = findViewById(R.id.wifi_info);
    }

    /**
     * Shows the connected header with the network name; while it is visible the periodic rescan is
     * skipped.
     */
    private void setConnectedWifiInifo(String wifiName) {
        mWifiConnectedContains.setVisibility(View.VISIBLE);
        mTextViewWifiName.setText(wifiName);
    }

    /**
     * Because wifiLists is the adapter's data, the clicked position indexes it directly; an empty
     * list or a null entry is ignored before handing the row and position to the helper.
     */
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (wifiLists.size() == 0) {
            return;
        }
        if (wifiLists.get(position) == null) {
            return;
        }
        utils.checkWifiItem(wifiLists.get(position), position);
    }

    /**
     * Toggling only calls the helper when the system state differs from the switch, so a
     * setChecked that merely matches the system does not turn Wi-Fi on or off again. Turning off
     * also hides the list and the connected header.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!WifiUtil.mWifiManager.isWifiEnabled()) {
                utils.openWifi();
            }
            mRecyclerview.setVisibility(View.VISIBLE);
        } else {
            if (WifiUtil.mWifiManager.isWifiEnabled()) {
                utils.closeWifi();
            }
            mRecyclerview.setVisibility(View.GONE);
            mWifiConnectedContains.setVisibility(View.GONE);
            mCurrentConnectedWifi = null;
        }
        // The switch stays disabled for 2000 ms after each change, so a new toggle waits for the
        // open or close callback.
        checkBox.setEnabled(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkBox.setEnabled(true);
            }
        }, 2000);//延时2s内收到开关wifi回调才能执行下次操作
    }
}
