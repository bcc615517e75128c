/*
 * Shows the Wi-Fi authentication screen and, when its auth text is tapped, opens the common web
 * view screen. The base activity's init hooks supply the skinned title, a PresenterHelper
 * presenter and the layout, and initData attaches the click handler to the auth view.
 */
package com.fenrorex.wifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrorex.travel3.common.activity.BaseActivity;
import com.fenrorex.travel3.common.helper.PresenterHelper;
import com.fenrorex.travel3.common.mvp.IPresenter;
import com.fenrorex.travel3.common.utils.SkinManagerUtil;
import com.fenrorex.wifi.R;

public class MainWifiAuthActivity extends BaseActivity {

    @Override
    protected String initTitle() {
        return SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_wifi_auth);
    }

    @Override
    public IPresenter initPresenter() {
        return new PresenterHelper();
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.wifi_module_activity_wifiauth;
    }




    @Override
    public void initData(Bundle savedInstanceState) {
        (findViewById(R.id.tv_wifiauth)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached to the auth view alone, so this id check passes for
                // each click it receives.
                if (v.getId() == R.id.tv_wifiauth) {
                    // The intent carries no extras, so the web view screen gets no URL or data
                    // from here.
                    Intent intent = new Intent(MainWifiAuthActivity.this, CommonWebviewActivity.class);
                    startActivity(intent);
                }
            }
        });

    }
}
