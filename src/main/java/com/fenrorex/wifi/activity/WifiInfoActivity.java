/*
 * Shows a read-only list of the current Wi-Fi connection's details and lets the user drop that
 * connection. initData reads DhcpInfo and WifiInfo from the system WifiManager, turns each int
 * address into dotted text with intToIp, wraps seven name/value rows in RecordSetEntity objects
 * and hands them to a DeviceAdapter on the list view. A click on the clear view reaches onClick,
 * which disconnects through WifiController, shows a toast and closes the screen. The title bar
 * back view only closes the screen.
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
    private ListView listView;
    private TextView wifinfo_clear;
    private WifiManager wifiManager;
    private TextView tv_title;
    private TextView tv_back;


    @Override
    protected String initTitle() {
        return SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_setting_item_wifi_info);
    }

    /**
     * Only wifinfo_clear is registered with this listener, so any click here disconnects Wi-Fi.
     * The toast is shown after disconnect returns, and then finish closes this screen.
     */
    @Override
    public void onClick(View v) {
        WifiController wifiController = new WifiController(this);
        wifiController.disconnect();
        UIUtils.showToast(SkinManagerUtil.INSTANCE.getString(R.string.setting_item_wifi_disconn_succ));
        this.finish();

    }

    // Converts a little-endian IPv4 int into dotted-quad notation
    private String intToIp(int i) {
        // The lowest byte is printed first, so 0x0101A8C0 gives 192.168.1.1. Shift binds tighter
        // than &, so the last term matches the others, and the mask drops the sign bits that >>
        // copies in.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }


    /**
     * Bytes are laid out lowest first, the same order intToIp prints them in.
     */
    private InetAddress intToInetAddress(int hostAddress) {
        byte[] addressBytes = {(byte) (0xff & hostAddress),
                (byte) (0xff & (hostAddress >> 8)),
                (byte) (0xff & (hostAddress >> 16)),
                (byte) (0xff & (hostAddress >> 24))};

        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            // getByAddress throws only for an array of illegal length, and this array always has
            // four bytes, so this branch is never reached.
            throw new AssertionError();
        }
    }



    @Override
    public IPresenter initPresenter() {
        return null;
    }

    @Override
    public int initContextView(Bundle bundle) {
        return R.layout.wifi_module_activity_wifinfo;
    }

    @Override
    public void initData(Bundle bundle) {
        tv_title = findViewById(R.id.tv_setting_titlebar_title);
        tv_back = findViewById(R.id.tv_setting_titlebar_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText(getString(R.string.wifi_module_setting_item_wifi_info));


        listView = findViewById(R.id.list_wifinfo);
        wifinfo_clear = findViewById(R.id.wifinfo_clear);
        wifinfo_clear.setOnClickListener(this);

        // Uses the application context rather than the activity, so the WifiManager does not hold
        // a reference to this screen.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        // Rows are added in display order: connection type, state, address, subnet mask, gateway,
        // DNS 1, DNS 2.
        List<RecordSetEntity> rds = new ArrayList<>();
        RecordSetEntity rd1 = new RecordSetEntity();
        rd1.setName(getString(R.string.wifi_conn_type));
        rd1.setObject(getString(R.string.wifi_conn_type_value));
        rds.add(rd1);
        RecordSetEntity rd2 = new RecordSetEntity();
        rd2.setName(getString(R.string.wifi_state));
        // The state row follows wifiinfo: with no address there is no connection.
        rd2.setObject(getString(wifiinfo.getIpAddress() != 0
                ? R.string.setting_bt_conn : R.string.setting_item_wifi_disconn_succ));
        rds.add(rd2);
        RecordSetEntity rd3 = new RecordSetEntity();
        rd3.setName(getString(R.string.wifi_addr));
        rd3.setObject(intToIp(wifiinfo.getIpAddress()));
        rds.add(rd3);
        String mask = intToIp(dhcpInfo.netmask);
        if ("0.0.0.0".equals(mask)) {
            mask = MyUtils.getMask(intToIp(wifiinfo.getIpAddress()));
        }
        RecordSetEntity rd4 = new RecordSetEntity();
        rd4.setName(getString(R.string.wifi_subnet));
        rd4.setObject(mask);
        rds.add(rd4);
        RecordSetEntity rd5 = new RecordSetEntity();
        rd5.setName(getString(R.string.wifi_gateway));
        rd5.setObject(intToIp(dhcpInfo.gateway));
        rds.add(rd5);
        RecordSetEntity rd6 = new RecordSetEntity();
        rd6.setName(getString(R.string.wifi_dns1));
        rd6.setObject(intToIp(dhcpInfo.dns1));
        rds.add(rd6);
        RecordSetEntity rd7 = new RecordSetEntity();
        rd7.setName(getString(R.string.wifi_dns2));
        rd7.setObject(intToIp(dhcpInfo.dns2));
        rds.add(rd7);
        DeviceAdapter adapter = new DeviceAdapter(this, rds, 80);
        adapter.setType(1);
        listView.setAdapter(adapter);


    }





}
