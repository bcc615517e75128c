/*
 * Shows the scanned Wi‑Fi access points in a RecyclerView and starts connections from them, acting
 * as the IWifiConfig callback of a WifiSetModuleUtils instance created in initData. The module
 * pushes scan lists through updateAccessPoints and updateWifiList, and connection progress through
 * updateConnectingUI, updateConnecting, updateConnected, updateDisconnected and
 * connectFailedNotifyOne. These callbacks rewrite the integer state of AccessPoint rows and
 * reorder or trim the list. The adapter and wifiLists are kept pointing at the same list, so a row
 * index means the same thing in both. A self-rescheduling runnable on the main looper asks for a
 * rescan every three seconds while no connected network is shown. Password entry and manual
 * network entry run in child activities whose results come back through onActivityResult.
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
 * <p>描述：显示所搜到的wifi列表，和连接wifi的入口操作 </p>
 */
@Route(path = "/wifi/main")
public class WifiMainActivity extends BaseActivity implements View.OnClickListener, IWifisetCallback.IWifiConfig,
        BaseQuickAdapter.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * List the adapter renders and the callbacks index into; after every setNewData it is
     * reassigned from mAdapter.getData() so both refer to the same list object.
     */
    private List<AccessPoint> wifiLists = new ArrayList<>();
    private TextView refreshWifi;
    private TextView openWifi;
    private CheckBox checkBox;
    private RecyclerView mRecyclerview;
    private BaseQuickAdapter<AccessPoint, BaseViewHolder> mAdapter;
    private WiFiConfig mWifiConfig;
    private WifiManager mWifiManager;
    /**
     * Set true while an updateConnectingUI pass runs on the UI thread; updateConnecting checks it
     * and skips its own re-marking of rows while it is set.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    //连接wifi后显示的信息
    private RelativeLayout mWifiConnectedContains;
    private TextView mTextViewWifiName;
    private ImageView mImageViewWifiInfo;
    /**
     * Row matched as the current connection in scanRefreshConnectedUI; set to null whenever Wi‑Fi
     * is closed, unchecked or found not connected.
     */
    private AccessPoint mCurrentConnectedWifi;
    private View mFootView;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_right_title;
    private WifiSetModuleUtils utils;
    /**
     * Handler bound to the main looper; used for the checkbox re-enable delay and, through its
     * looper, by the periodic refresh handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private HandlerThread mHandlerThread;
    private Handler mWifiRefreshHandler;
    private Runnable wifiRunnable;
    /**
     * Delay in milliseconds between periodic rescans started by wifiRunnable.
     */
    private long mWifiRefreshTime = 3000;
    /**
     * Request codes let onActivityResult tell a password entry result from a manually added
     * network.
     */
    private static final int REQUEST_CODE_CONNECT_WIFI = 1000;
    private static final int REQUEST_CODE_ADD_WIFI = 1001;
    /**
     * Access point waiting on ConnectWifiActivity; onActivityResult connects to it with the
     * returned password.
     */
    private AccessPoint currAccessPoint;

    @Override
    protected String initTitle() {
        return SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_wifi_title);
    }

    @Override
    protected void onResume() {
        // Lifecycle calls are forwarded to the Wi‑Fi module, which is created in initData, so
        // utils is non-null by the time these run.
        super.onResume();
        utils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        utils.onPause();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the title bar back and right text, the open Wi‑Fi and refresh
        // buttons and the connected-network info icon; any other id is ignored.
        int i = v.getId();
        if (i == R.id.tv_setting_titlebar_back) {
            finish();
        } else if (i == R.id.open_close_wifi) {
            utils.openWifi();
        } else if (i == R.id.refresh_wifi) {
            utils.refreshWifiList();
        } else if (i == R.id.wifi_info) {
            Intent intent = new Intent(mContext, WifiInfoActivity.class);
            startActivity(intent);
        } else if (i == R.id.tv_setting_titlebar_right_text) {
            Intent intent = new Intent(this, MainWifiAuthActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks ends the three-second refresh loop, which would otherwise keep
        // reposting itself after the activity is gone.
        mHandlerThread.quit();
        mWifiRefreshHandler.removeCallbacksAndMessages(null);
        utils.onDestroy();
    }

    /********************************************************  IWifiConfig    **************************************************************/
    @Override
    public void wifiOpened() {

    }

    /**
     * Hides the connected-network banner; once it is hidden, the refresh loop starts requesting
     * rescans again.
     */
    @Override
    public void wifiClosed() {
        mWifiConnectedContains.setVisibility(View.GONE);
        mCurrentConnectedWifi = null;
    }

    @Override
    public void connectError(int error) {
        // Only the two module error codes for a short password and a failed connect produce a
        // toast; any other code is ignored.
        if (WifiSetModuleUtils.ERROR_PWD_TOO_SHORT == error) {
            UIUtils.showToastSafely(SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_password_less_eight));
        } else if (WifiSetModuleUtils.ERROR_CONNECT_FAILED == error) {
            UIUtils.showToastSafely(SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_connect_fail));
        }
    }

    /**
     * Marks the row the user is connecting to with state 5 so isConnecting holds back ordinary
     * scan updates.
     */
    @Override
    public void updateConnectingUI(final AccessPoint accessPoint) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Works on the UI thread because it reads and writes adapter rows and calls
                // notifyDataSetChanged.
                List<AccessPoint> list = mAdapter.getData();
                int position = -1;
                //如果没有刷新列表
                refreshing.compareAndSet(false, true);
                // First resets every marked row to state 0, so at most the matched row keeps a
                // non-zero state. A match needs the same ssid and security; the loop does not
                // break, so with duplicates the last matching index wins.
                for (int i = 0; i < list.size(); i++) {
                    AccessPoint point = list.get(i);
                    if (point.state != 0) {
                        Logger.d("updateConnectingUI set state state_none ssid:" + point.ssid);
                        point.state = 0;
                        mAdapter.notifyDataSetChanged();
                    }
                    boolean sameAp = !TextUtils.isEmpty(point.ssid) && point.ssid.equals(accessPoint.ssid)
                            && point.security == accessPoint.security;
                    if (sameAp) position = i;
                }
                // The bounds check guards against the adapter data shrinking between the loop and
                // here; the state is written on the row at that position, which may be another
                // object than the one passed in.
                if (position >= 0 && position < mAdapter.getItemCount()) {
                    AccessPoint tmp = mAdapter.getItem(position);
                    tmp.state = 5;
                    mAdapter.notifyDataSetChanged();
                }
                // Clears the flag even if it was already true before this pass started.
                refreshing.compareAndSet(true, false);
            }
        });
    }

    /**
     * Looks up the first row of wifiLists with the same ssid and security; if none is found,
     * nothing is refreshed and no failure toast is shown.
     */
    @Override
    public void connectFailedNotifyOne(final AccessPoint accessPoint) {
        if (wifiLists == null) return;
        int position = -1;
        for (int i = 0; i < wifiLists.size(); i++) {
            AccessPoint tmp = wifiLists.get(i);
            if (null != tmp.ssid && tmp.ssid.equals(accessPoint.ssid) && tmp.security == accessPoint.security) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            final int finalPosition = position;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On the UI thread the adapter is searched again with pskType as an extra
                    // criterion before refreshing; the failure toast below is shown whether or not
                    // this inner search matches.
                    if (accessPoint != null && finalPosition >= 0 && finalPosition < mAdapter.getItemCount()) {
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

    @SuppressLint("WrongConstant")
    @Override
    public void updateAccessPoints(WiFiConfig wiFiConfig) {
        // The stored WiFiConfig is the source of the last WifiInfo and NetworkInfo for
        // updateWifiList, isConnecting and updateWifi, so this must run before the first
        // updateWifiList call.
        mWifiConfig = wiFiConfig;
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiManager.getScanResults();
    }

    @Override
    public void updateWifiList(List<AccessPoint> list, boolean forciblyRefresh) {
        synchronized (wifiLists) {
            Logger.d("updateWifiList");
            if (list != null) {
                // Checking the box fires onCheckedChanged, which only calls openWifi when Wi‑Fi is
                // off, so here it mainly shows the list and locks the checkbox for two seconds.
                if (mWifiConfig.isWiFiEnabled() && !checkBox.isChecked()) {
                    checkBox.setChecked(true);
                }
                Logger.d("updateWifiList list size=" + list.size());
                // A forced refresh skips the connecting check below and always replaces the rows.
                if (forciblyRefresh) {
                    Logger.d("updateWifiList:" + forciblyRefresh);
                    Logger.d("updateWifiList size:" + list.size());
                    updateWifi(list);
                    return;
                }
                // While a connection attempt is marked on a non-empty list, the scan is dropped so
                // the marked row is not reset or reordered by an ordinary scan.
                if (isConnecting() && mAdapter.getData().size() > 0) {
                    Logger.i("updateWifiList isConnecting  return");
                    return;
                } else {
                    updateWifi(list);
                }
            }
        }
    }

    /**
     * Returns false as soon as the last NetworkInfo reports connected, even if rows still carry
     * state 3 or 5; otherwise true when any row has state 3 or 5.
     */
    private boolean isConnecting() {
        //判断当前是否在连接状态
        NetworkInfo networkInfo = mWifiConfig.getmLastNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {//连接成功
            Logger.i("isConnecting networkInfo.isConnected");
            return false;
        }
        List<AccessPoint> list = mAdapter.getData();
        for (AccessPoint ap : list) {
            if (ap.state == 3
                    || ap.state == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses how to lay out the scan list from the last NetworkInfo: connected, connecting but
     * not yet connected, or anything else including a null NetworkInfo.
     */
    private void updateWifi(List<AccessPoint> list) {

        WifiInfo info = mWifiConfig.getmLastInfo();
        NetworkInfo networkInfo = mWifiConfig.getmLastNetworkInfo();

        if (networkInfo != null) {
            Logger.d("update wifi networkInfo:" + networkInfo.toString());
            if (networkInfo.isConnected()) {//连接成功
                Logger.d("scanRefreshConnectedUI");
                scanRefreshConnectedUI(list, info);
            } else if (networkInfo.isConnectedOrConnecting()) {//连接中
                Logger.d("scanRefreshConnecttingUI");
                scanRefreshConnecttingUI(list, info, networkInfo);
            } else {
                Logger.d("scanRefreshNoConnectUI");
                scanRefreshNoConnectUI(list, info);
            }
        } else {
            Logger.d("update wifi networkInfo is null:");
            scanRefreshNoConnectUI(list, info);
        }
    }

    /**
     * Expects a non-null WifiInfo, since its SSID is read for every row.
     */
    private void scanRefreshConnectedUI(List<AccessPoint> list, WifiInfo info) {
        List<AccessPoint> points = new ArrayList<>();
        // Every row is reset to state 0 first. Rows whose ssid equals the connected SSID with
        // quotes removed are left out of the new list and shown in the banner instead. Example:
        // rows A, B, C with SSID "B" give adapter rows A, C and banner text B.
        for (int i = 0; i < list.size(); i++) {
            AccessPoint point = list.get(i);
            if (point.state != 0) {
                point.state = 0;
                point.setInfo(info);
            }

            // Only the ssid is compared, so every row with that name is dropped and
            // mCurrentConnectedWifi ends as the last such row.
            boolean sameAp = !TextUtils.isEmpty(point.ssid) && point.ssid.equals(AccessPoint.removeDoubleQuotes(info.getSSID()));
            if (sameAp) {
                Logger.d("scanRefreshConnectedUI  point ssid:" + point.ssid);
                point.state = 2;
                point.setInfo(info);
                setConnectedWifiInifo(point.ssid);
                Logger.i("====scanRefreshConnectedUI_wifi_名字：" + point.ssid);
                mCurrentConnectedWifi = point;
            } else {
                points.add(point);
            }
        }
        // setNewData installs the filtered list, and wifiLists is re-read so it names the same
        // object the adapter now holds.
        mAdapter.setNewData(points);
        wifiLists = mAdapter.getData();
    }

    /**
     * Used when not connected: every row is reset to state 0 and the whole list is shown unchanged
     * in order, with the banner hidden.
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
            // The incoming list itself becomes the adapter data, so later edits through wifiLists
            // change the rows shown.
            mAdapter.setNewData(list);
            wifiLists = mAdapter.getData();
        }
    }

    /**
     * Moves the network being connected to the top with state 3, which convert renders with the
     * connecting label. Example: rows A, B, C while connecting to B become B, A, C.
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
                // Each match is inserted at index 0, so several rows with the same ssid end up at
                // the top in reverse scan order.
                points.add(0, point);
            } else {
                points.add(point);
            }
        }
        mAdapter.setNewData(points);
        wifiLists = mAdapter.getData();
    }

    @Override
    public void removeAdapterData() {
        // Runs on the UI thread because the adapter is replaced, then wifiLists is re-read so it
        // refers to whatever list the adapter now holds.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setNewData(null);
                wifiLists = mAdapter.getData();
            }
        });
    }

    @Override
    public void updateDisconnected() {
        // Clears every marked row back to state 0 with no WifiInfo, without reordering or removing
        // rows.
        synchronized (wifiLists) {
            ConnUtils.getManualConnectAP(wifiLists);
            if (wifiLists != null) {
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
    }

    @Override
    public void updateConnecting(WifiInfo wifiInfo, NetworkInfo networkInfo) {
        synchronized (wifiLists) {
            if (wifiLists != null) {
                int position = -1;
                String ssid = null;
                if (networkInfo != null) {
                    ssid = AccessPoint.removeDoubleQuotes(networkInfo.getExtraInfo());
                }
                //如果没有刷新列表
                if (!refreshing.get()) {
                    // Rows are matched by ssid only and the last match wins; if ssid stayed null
                    // because no NetworkInfo was given, no row matches and only the resets happen.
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
                        if (sameAp) position = i;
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
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // Scrolls to the first row whether or not a match was found.
                    mRecyclerview.smoothScrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void updateConnected(WifiInfo wifiInfo) {
        synchronized (wifiLists) {
            if (wifiInfo != null && wifiLists != null) {
                int position = -1;
                // SSIDs are compared with quotes removed and the last matching index wins.
                for (int i = 0; i < wifiLists.size(); i++) {
                    AccessPoint point = wifiLists.get(i);
                    if (point.state != 0) {
                        point.state = 0;
                        point.setInfo(wifiInfo);
                        Logger.d("connected  unNone ssid:" + point.ssid);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (wifiInfo.getSSID().contains(point.ssid)) {
                        Logger.d(" info constains point ssid:" + point.ssid);
                    }
                    boolean sameAp = !TextUtils.isEmpty(point.ssid)
                            && point.ssid.equals(AccessPoint.removeDoubleQuotes(wifiInfo.getSSID()));
                    if (sameAp) position = i;
                }
                Logger.d("connected wifiInfo ssid:" + wifiInfo.getSSID());
                Logger.d("connected position:" + position);
                if (position != -1) {
                    // Removing from wifiLists also removes the row from the adapter, since both
                    // hold the same list; only one row goes even when several share the ssid.
                    wifiLists.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
                // The banner is shown even when no row matched, using the SSID with quotes
                // removed.
                setConnectedWifiInifo(AccessPoint.removeDoubleQuotes(wifiInfo.getSSID()));
                Logger.i("====wifi_名字：" + wifiInfo.getSSID());
            }
        }
    }

    @Override
    public void onConnectWpsStarted() {
    }

    @Override
    public void onConnectWpsFailed(int error) {
    }

    @Override
    public void onConnectWpsError(int error) {
    }

    @Override
    public void onConnectWpsSucceeded() {
    }

    @Override
    public void isTheSameWifi() {
    }

    @Override
    public void hasPwdNoConnect(AccessPoint accessPoint) {
        utils.connetWifiWithNoPwd(accessPoint);
    }

    @Override
    public void connectWifi(AccessPoint accessPoint) {
        currAccessPoint = accessPoint;
        Intent intent = new Intent(this, ConnectWifiActivity.class);
        intent.putExtra("ssid", accessPoint.ssid);
        startActivityForResult(intent, REQUEST_CODE_CONNECT_WIFI);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CONNECT_WIFI) {
                // Connects to the access point stored by connectWifi with the returned password
                // and hides the banner; if none was stored, the result is dropped.
                String pwd = data.getStringExtra("pwd");
                if (null != currAccessPoint) {
                    mWifiConnectedContains.setVisibility(View.GONE);
                    Logger.i("====onActivityResult连接wifi名称：" + currAccessPoint.ssid);
                    utils.connectWifi(currAccessPoint, pwd, false);
                }
            } else if (requestCode == REQUEST_CODE_ADD_WIFI && resultCode == RESULT_OK) {
                // A manually added network returns its ssid, password and security type; the
                // security type is read from the "data" extra and a missing value (-1) ends
                // handling.
                String pwd = data.getStringExtra("pwd");
                final String ssid = data.getStringExtra("ssid");
                int security = data.getIntExtra("data", -1);
                if (security == -1) return;
                WifiConfiguration config = WifiUtil.createWifiConfig(mContext, ssid, pwd, security);
                // The network configuration is handed to WifiUtil.confirmToJoin with two
                // callbacks, each of which hops back to the UI thread; the second one shows the
                // connect-fail toast.
                WifiUtil.confirmToJoin(config, new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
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

    @Override
    public IPresenter initPresenter() {
        return new PresenterHelper();
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.wifi_module_activity_main_layout_other;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title = findViewById(R.id.tv_setting_titlebar_title);
        tv_back = findViewById(R.id.tv_setting_titlebar_back);
        tv_right_title = findViewById(R.id.tv_setting_titlebar_right_text);
        tv_right_title.setVisibility(View.VISIBLE);
        tv_right_title.setText(getString(R.string.wifi_module_wifi_renzheng));
        tv_back.setOnClickListener(this);
        tv_right_title.setOnClickListener(this);
        tv_title.setText(getString(R.string.wifi_module_wifi_title));
        initRefrushWifi();
        initLayoutViews();
        utils = new WifiSetModuleUtils(this, getApplicationContext(), this);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts on the same list object as wifiLists.
        mAdapter = new BaseQuickAdapter<AccessPoint, BaseViewHolder>(R.layout.wifi_module_item_wifi_list, wifiLists) {
            @Override
            protected void convert(BaseViewHolder helper, AccessPoint item) {
                helper.setText(R.id.wifi_name, item.ssid);
                View statusView = helper.getView(R.id.wifi_connect_status);
                // Only state 3 shows the connecting label; every other state hides it.
                if (item.state == 3) {
                    helper.setText(R.id.wifi_connect_status,
                            SkinManagerUtil.INSTANCE.getString(R.string.wifi_moduole_connecting));
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.GONE);
                }
                ImageView wifiImageView = helper.getView(R.id.wifi_connect);
                if (item.security == AccessPoint.SECURITY_NONE) {
                    wifiImageView.setImageResource(R.drawable.wifi_module_wifi_rssi_nopwd);
                    // The signal icon level is the absolute RSSI, so an RSSI of -65 dBm gives
                    // level 65.
                    wifiImageView.setImageLevel(Math.abs(item.getmRssi()));
                } else {
                    wifiImageView.setImageResource(R.drawable.wifi_module_wifi_rssi_pwd);
                    wifiImageView.setImageLevel(Math.abs(item.getmRssi()));
                }
            }
        };
        // The footer reuses the row layout with the signal icon hidden and a fixed "other network"
        // label; it is clicked through its own listener, not onItemClick.
        mFootView = View.inflate(mContext, R.layout.wifi_module_item_wifi_list, null);
        TextView onther = mFootView.findViewById(R.id.wifi_name);
        mFootView.findViewById(R.id.wifi_connect).setVisibility(View.GONE);
        onther.setText(SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_other_wifi));
        mAdapter.addFooterView(mFootView);
        mRecyclerview.setAdapter(mAdapter);
        initListeners();
        // The checkbox and list visibility start from WifiUtil's WifiManager, so the list is
        // hidden when Wi‑Fi is off at start.
        checkBox.setChecked(WifiUtil.mWifiManager.isWifiEnabled());
        if (WifiUtil.mWifiManager.isWifiEnabled()) {
            mRecyclerview.setVisibility(View.VISIBLE);
        } else {
            mRecyclerview.setVisibility(View.GONE);
        }
    }


    private void initRefrushWifi() {
        mHandlerThread = new HandlerThread("wifi_thread");
        mHandlerThread.start();
        // The handler uses mHandler's looper, which is the main looper, so wifiRunnable runs on
        // the UI thread and may touch views.
        mWifiRefreshHandler = new Handler(mHandler.getLooper());
        // Each tick asks for a rescan only while the connected banner is hidden, then reposts
        // itself after mWifiRefreshTime whether or not it rescanned; the loop stops only when
        // onDestroy removes the callbacks.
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
        // The add-network screen opens only while the Wi‑Fi checkbox is checked.
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    Intent intent = new Intent(mContext, MainAddWifiActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ADD_WIFI);
                }
            }
        });
        // Sets a right title text and click handler through the base class, opening
        // MainWifiAuthActivity like the tv_setting_titlebar_right_text branch in onClick.
        initRightText(SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_wifi_renzheng),
                new View.OnClickListener() {
                    @Override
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
     * Shows the banner with the given name; while it is visible the refresh loop stops requesting
     * rescans.
     */
    private void setConnectedWifiInifo(String wifiName) {
        mWifiConnectedContains.setVisibility(View.VISIBLE);
        mTextViewWifiName.setText(wifiName);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        synchronized (wifiLists) {
            // An empty list or a null entry is ignored.
            if (wifiLists.size() == 0 || wifiLists.get(position) == null) return;
            Logger.i("====onItemClick连接wifi名称：" + wifiLists.get(position).ssid);
            // The module decides how to handle the chosen row; the banner is hidden right after.
            utils.checkWifiItem(wifiLists.get(position), position);
            mWifiConnectedContains.setVisibility(View.GONE);
        }
    }

    @Override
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
            // Unchecking also hides the list and the banner and forgets the connected row.
            mRecyclerview.setVisibility(View.GONE);
            mWifiConnectedContains.setVisibility(View.GONE);
            mCurrentConnectedWifi = null;
        }
        // The checkbox is disabled and re-enabled 2000 ms later on the main looper, so no second
        // toggle can reach this method within that window.
        checkBox.setEnabled(false);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkBox.setEnabled(true);
            }
        }, 2000);
    }
}
