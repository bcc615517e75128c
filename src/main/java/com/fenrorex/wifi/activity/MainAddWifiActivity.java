/*
 * Form for adding a network by hand: the user types a network name, picks one of four security
 * types from a spinner and, for every type except the first, a password. Each edit or spinner
 * change re-checks the input and enables the save button only when the name is non-empty and
 * checkPd accepts the password for the chosen type. Saving returns RESULT_OK with "ssid", "pwd"
 * and a security constant under "data", then closes. The inner SpinnerAdapter draws the rows and
 * marks the one whose label equals mCurrentSelected.
 */
package com.fenrorex.wifi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrorex.travel3.common.activity.BaseActivity;
import com.fenrorex.travel3.common.initmanager.CommonInitManager;
import com.fenrorex.travel3.common.mvp.IPresenter;
import com.fenrorex.travel3.common.utils.SkinManagerUtil;
import com.fenrorex.wifi.R;
import com.fenrorex.wifi.customview.ChoiceLangLinearLayout;
import com.fenrorex.wifi.util.SimpleTextWatcher;
import com.fenrorex.wifiset.utils.AccessPoint;
import com.fenrorex.wifiset.utils.WifiController;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加wifi页面
 */

public class MainAddWifiActivity extends BaseActivity<IPresenter> implements View.OnClickListener {

    private LinearLayout linear_pwd;
    private EditText mSSIDEd, mPwdEd;
    private WifiController mWifiControll = new WifiController(CommonInitManager.Companion.getApplication());
    private Spinner spinner;
    private ImageView img_deletename,img_deletepwd;
    private TextView saveTv;
    /**
     * Latest name text, written by the name watcher and read by every save-button check.
     */
    private String mSsid;
    /**
     * Latest password text; it keeps its last value while the password row is hidden.
     */
    private String mpsw;
    private TextView tv_title;
    private TextView tv_back;

    @Override
    public IPresenter initPresenter() {
        return null;
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.wifi_module_add_wifi_layout;
    }

    /**
     * Label of the selected security type, set first to the first entry's label and read by
     * SpinnerAdapter to mark the selected row.
     */
    private String mCurrentSelected = SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_storage_no);

    @Override
    public void initData(Bundle savedInstanceState) {
        initLayoutViews();
        // Order matters: position 0 is no security with the password hidden, 1 is PSK, 2 WEP and 3
        // EAP; checkPd and linkWifi both read the spinner position against this order.
        final List<String> list  = new ArrayList<>();
        list.add(SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_storage_no));
        list.add("WPA/WPA2 PSK");
        list.add("WEP");
        list.add("802.1x EAP");
        SpinnerAdapter adapter = new SpinnerAdapter(this, list);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        mCurrentSelected = list.get(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCurrentSelected = list.get(position);
                // Visibility is set before the check below because checkPd treats a hidden
                // password row as always valid.
                if (position == 0) {
                    linear_pwd.setVisibility(View.GONE);
                } else {
                    linear_pwd.setVisibility(View.VISIBLE);
                }
                if(TextUtils.isEmpty(mSsid) || !checkPd()){
                    saveTv.setBackgroundResource(R.drawable.shape_gray_corner_bg);
                    saveTv.setEnabled(false);
                }else{
                    saveTv.setBackgroundResource(R.drawable.common_module_shape_btn_blue_bg);
                    saveTv.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        initListeners();

    }

    /**
     * Returns true while the password row is hidden; otherwise WEP at position 2 needs at least 5
     * characters and the other types need at least 8. For example, "abcde" passes under WEP but
     * fails under WPA/WPA2 PSK.
     */
    private boolean checkPd() {
        if(linear_pwd.getVisibility() == View.GONE){
            return true;
        }
        int position = spinner.getSelectedItemPosition();
        int length;
        if(position == 2){
            length = 5;
        }else{
            length = 8;
        }
        if(TextUtils.isEmpty(mpsw) || mpsw.length() < length){
            return false;
        }
        return true;

    }

    private void initLayoutViews() {
        tv_title = findViewById(R.id.tv_setting_titlebar_title);
        tv_back = findViewById(R.id.tv_setting_titlebar_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText(getString(R.string.wifi_module_other_wifi));

        mSSIDEd = findViewById(R.id.edit_name);
        mPwdEd = findViewById(R.id.edit_pwd);
        spinner = findViewById(R.id.spinner1);
        img_deletename = findViewById(R.id.img_name);
        img_deletepwd = findViewById(R.id.img_pwd);
        saveTv = findViewById(R.id.save);
        linear_pwd = findViewById(R.id.rt_pwd);
    }

    private void initListeners() {
        img_deletename.setOnClickListener(this);
        img_deletepwd.setOnClickListener(this);
        saveTv.setOnClickListener(this);

        mSSIDEd.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name is stored before the check because the check reads this field, not the
                // watcher's argument.
                mSsid = String.valueOf(s);
                if(TextUtils.isEmpty(mSsid) || !checkPd()){
                    saveTv.setBackgroundResource(R.drawable.shape_gray_corner_bg);
                    saveTv.setEnabled(false);
                }else{
                    saveTv.setBackgroundResource(R.drawable.common_module_shape_btn_blue_bg);
                    saveTv.setEnabled(true);
                }
            }
        });

        mPwdEd.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs the same check as the name watcher, so editing either field updates the
                // save button.
                mpsw = String.valueOf(s);
                if(TextUtils.isEmpty(mSsid) || !checkPd()){
                    saveTv.setBackgroundResource(R.drawable.shape_gray_corner_bg);
                    saveTv.setEnabled(false);
                }else{
                    saveTv.setBackgroundResource(R.drawable.common_module_shape_btn_blue_bg);
                    saveTv.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_name) {
            // Clearing the text fires the name watcher, which records an empty name and disables
            // save.
            mSSIDEd.setText(null);
        } else if (view.getId() == R.id.img_pwd) {
            mPwdEd.setText(null);
        } else if (view.getId() == R.id.save){
            linkWifi();
        }
    }

    /**
     * The "pwd" extra carries whatever the password field holds, even when no security is chosen
     * and the field is hidden.
     */
    private void linkWifi() {
        String pwdStr = mPwdEd.getText().toString();
        String ssidStr = mSSIDEd.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("ssid", ssidStr);
        intent.putExtra("pwd", pwdStr);
        // Map the spinner position to the security type code expected by the caller
        if (spinner.getSelectedItemPosition() == 0) {
            intent.putExtra("data", AccessPoint.SECURITY_NONE);
        } else if (spinner.getSelectedItemPosition() == 1) {
            intent.putExtra("data", AccessPoint.SECURITY_PSK);
        } else if (spinner.getSelectedItemPosition() == 2) {
            intent.putExtra("data", AccessPoint.SECURITY_WEP);
        }else if (spinner.getSelectedItemPosition() == 3) {
            intent.putExtra("data", AccessPoint.SECURITY_EAP);
        }
        // The spinner holds exactly four entries, so one of the branches above always sets "data"
        // before the result is sent.
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Draws the security-type rows; getView reads each label straight from list by position, so
     * getItem and getItemId play no part in what is shown.
     */
    class SpinnerAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> list;

        public SpinnerAdapter(Context context,List<String> list) {
            this.list = list;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new row on each call, sets its content area to 100 pixels high, hides its
            // flag image, shows the label, and selects the row when the position that list.indexOf
            // finds for mCurrentSelected equals this one.
            ChoiceLangLinearLayout linear = new ChoiceLangLinearLayout(mContext);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear.getRt_content().getLayoutParams();
            if (params == null) {
                // With no existing layout params the content area gets full width and 100 pixels
                // of height.
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
            } else {
                params.height = 100;
            }
            linear.getRt_content().setLayoutParams(params);
            linear.getImgFlag().setVisibility(View.GONE);
            linear.getTv().setText(list.get(position));
            linear.setSelected(list.indexOf(mCurrentSelected) == position);
            return linear;
        }
    }

    @Override
    protected String initTitle() {
        return SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_other_wifi);
    }

}
