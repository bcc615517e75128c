/*
 * Entry screen for Wi-Fi authentication: the back item in its title bar closes the screen, and the
 * tv_wifiauth view opens CommonWebviewActivity.
 */
package com.fenrorex.wifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.travel3.common.activity.BaseActivity;
import com.fenrorex.travel3.common.helper.PresenterHelper;
import com.fenrorex.travel3.common.mvp.IPresenter;
import com.fenrorex.travel3.common.utils.SkinManagerUtil;
import com.fenrorex.wifi.R;

public class MainWifiAuthActivity extends BaseActivity {
    private TextView tv_title;
    private TextView tv_back;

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
        tv_title = findViewById(R.id.tv_setting_titlebar_title);
        tv_back = findViewById(R.id.tv_setting_titlebar_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sets the title-bar text to the same string that initTitle returns.
        tv_title.setText(getString(R.string.wifi_module_wifi_auth));
        findViewById(R.id.tv_wifiauth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.tv_wifiauth){
                    // The intent carries no data or scheme, so CommonWebviewActivity falls back to
                    // its fixed authentication page, or to its error page when the device is off
                    // Wi-Fi.
                    Intent intent = new Intent(MainWifiAuthActivity.this, CommonWebviewActivity.class);
                    MainWifiAuthActivity.this.startActivity(intent);
                }
            }
        });
    }
}
