/*
 * Password entry screen for one Wi-Fi network: the caller passes the network name as the "ssid"
 * extra, and a valid entry returns RESULT_OK with the typed text as the "pwd" extra and closes the
 * screen. Passwords shorter than 8 characters are held back twice, once by disabling the connect
 * button while the user types and once by a toast on click.
 */
package com.fenrorex.wifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrorex.travel3.common.activity.BaseActivity;
import com.fenrorex.travel3.common.helper.PresenterHelper;
import com.fenrorex.travel3.common.mvp.IPresenter;
import com.fenrorex.travel3.common.utils.SkinManagerUtil;
import com.fenrorex.travel3.common.utils.UIUtils;
import com.fenrorex.wifi.R;
import com.fenrorex.wifi.util.SimpleTextWatcher;

/**
 * 输入密码界面
 */

public class ConnectWifiActivity extends BaseActivity<IPresenter> {

    private TextView tv_wifi_title;
    private EditText et_pwd;
    private Button bt_connect;
    /**
     * Overwritten in initData by the "ssid" extra, which is null when the caller sends none.
     */
    private String wifiName="";
    private TextView tv_title;
    private TextView tv_back;

    @Override
    protected String initTitle() {
        return SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_input_secrit);
    }

    @Override
    public IPresenter initPresenter() {
        return new PresenterHelper();
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.wifi_module_activity_connect_wifi;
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
        tv_wifi_title = findViewById(R.id.tv_wifi_name);
        et_pwd = findViewById(R.id.et_password);

        bt_connect = findViewById(R.id.bt_connect);
        wifiName = getIntent().getStringExtra("ssid");
        initHeader(wifiName);
        tv_title.setText(wifiName);
        // Clearing the field fires the text watcher below, which disables the connect button
        // again.
        findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_pwd.setText("");
            }
        });
        bt_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String result = et_pwd.getText().toString();
                // Repeats the watcher's 8-character rule at click time, so a short password only
                // shows a toast and the screen stays open without returning a result.
                if(TextUtils.isEmpty(result) || result.length() < 8){
                    UIUtils.showToast(SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_8_up));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("pwd", et_pwd.getText().toString());
                // The caller reads the password from the "pwd" extra of this result.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        et_pwd.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String result = String.valueOf(s);
                if(TextUtils.isEmpty(result) || result.length() < 8){
                    bt_connect.setBackgroundResource(R.drawable.shape_buttom_light_blue);
                    bt_connect.setEnabled(false);
                }else{
                    bt_connect.setBackgroundResource(R.drawable.shape_buttom_blue);
                    bt_connect.setEnabled(true);
                }
            }
        });

    }
}
