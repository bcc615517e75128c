/*
 * Shows the current Wi-Fi connection's details as name/value rows and lets the user disconnect.
 * initData reads one snapshot of DhcpInfo and WifiInfo from the system WifiManager. It turns the
 * packed int addresses into dotted text with intToIp and builds seven RecordSetEntity rows: type,
 * state, address, subnet, gateway, DNS1 and DNS2. Those rows go to a DeviceAdapter in that order.
 * Tapping the clear view disconnects through WifiController, shows a toast and closes the screen.
 */
package com.fenrorex.wifi.activity;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorex.travel3.common.activity.BaseActivity;
import com.fenrorex.travel3.common.mvp.IPresenter;
import com.fenrorex.travel3.common.utils.SkinManagerUtil;
import com.fenrorex.travel3.common.utils.UIUtils;
import com.fenrorex.wifi.R;
import com.fenrorex.wifi.adapter.DeviceAdapter;
import com.fenrorex.wifi.entity.RecordSetEntity;
import com.fenrorex.wifi.util.MyUtils;
import com.fenrorex.wifiset.utils.WifiController;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class WifiInfoActivity extends BaseActivity<IPresenter> implements View.OnClickListener {

    private WifiManager wifiManager;
    private ListView listView;

    private TextView wifinfo_clear;

    @Override
    protected String initTitle() {
        return SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_setting_item_wifi_info);
    }

    /**
     * This activity registers itself only on wifinfo_clear, so any click here disconnects. The
     * same success toast is shown whatever disconnect() does.
     */
    @Override
    public void onClick(View v) {
        WifiController wifiController = new WifiController(this);
        wifiController.disconnect();
        UIUtils.showToast(SkinManagerUtil.INSTANCE.getString(R.string.setting_item_wifi_disconn_succ));
        finish();
    }

    /**
     * The int holds the first octet in its lowest byte. For example, 0x0101A8C0 gives 192, 168, 1,
     * 1, read from the low byte up. Masking with 0xFF after each arithmetic shift drops sign bits,
     * so a top byte of 0xFE still prints 254.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Uses the same low-byte-first order as intToIp to build the four address bytes.
     */
    private InetAddress intToInetAddress(int hostAddress) {
        byte[] addressBytes = {(byte) (0xff & hostAddress),
                (byte) (0xff & (hostAddress >> 8)),
                (byte) (0xff & (hostAddress >> 16)),
                (byte) (0xff & (hostAddress >> 24))};

        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            // getByAddress throws only for an illegal array length, and the array always has four
            // bytes, so this branch is not expected to run.
            throw new AssertionError();
        }
    }

    @Override
    public IPresenter initPresenter() {
        return null;
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.wifi_module_activity_wifinfo;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        listView = findViewById(R.id.list_wifinfo);
        wifinfo_clear = findViewById(R.id.wifinfo_clear);
        wifinfo_clear.setOnClickListener(this);
        // The service is taken from the application context rather than the activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // These values are read once, so the rows do not update if the connection changes while
        // the screen is open.
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        List<RecordSetEntity> list = new ArrayList<RecordSetEntity>();
        RecordSetEntity recordSetEntity = new RecordSetEntity();
        recordSetEntity.setName(getString(R.string.wifi_conn_type));
        recordSetEntity.setObject(getString(R.string.wifi_conn_type_value));
        list.add(recordSetEntity);

        recordSetEntity = new RecordSetEntity();
        recordSetEntity.setName(getString(R.string.wifi_state));
        // The state row follows wifiInfo: with no address there is no connection.
        recordSetEntity.setObject(getString(wifiInfo.getIpAddress() != 0
                ? R.string.setting_bt_conn : R.string.setting_item_wifi_disconn_succ));
        list.add(recordSetEntity);

        recordSetEntity = new RecordSetEntity();
        recordSetEntity.setName(getString(R.string.wifi_addr));
        recordSetEntity.setObject(intToIp(wifiInfo.getIpAddress()));
        list.add(recordSetEntity);

        String netmask = intToIp(dhcpInfo.netmask);
        if ("0.0.0.0".equals(netmask)) {
            netmask = MyUtils.getMask(intToIp(wifiInfo.getIpAddress()));
        }

        recordSetEntity = new RecordSetEntity();
        recordSetEntity.setName(getString(R.string.wifi_subnet));
        recordSetEntity.setObject(netmask);
        list.add(recordSetEntity);

        recordSetEntity = new RecordSetEntity();
        recordSetEntity.setName(getString(R.string.wifi_gateway));
        recordSetEntity.setObject(intToIp(dhcpInfo.gateway));
        list.add(recordSetEntity);

        recordSetEntity = new RecordSetEntity();
        recordSetEntity.setName(getString(R.string.wifi_dns1));
        recordSetEntity.setObject(intToIp(dhcpInfo.dns1));
        list.add(recordSetEntity);

        recordSetEntity = new RecordSetEntity();
        recordSetEntity.setName(getString(R.string.wifi_dns2));
        recordSetEntity.setObject(intToIp(dhcpInfo.dns2));
        list.add(recordSetEntity);

        // The list order set above is the order in which the adapter shows the rows.
        DeviceAdapter deviceAdapter = new DeviceAdapter(WifiInfoActivity.this, list, 46);
        deviceAdapter.setType(1);
        listView.setAdapter(deviceAdapter);
    }
}
