/*
 * Shows a Wi-Fi authentication web page in a WebView and swaps in a bundled asset error page when
 * the device is not on Wi-Fi or a main-frame load fails. The page is either the http or https
 * address the activity was opened with or a fixed authentication page. onCreate wires the title
 * bar, picks the address, applies the WebView settings, loads the first page, then installs a
 * client that repeats the Wi-Fi check on every link. Page scripts get an object named "android"
 * through which they can close the screen, reload, and read the title and a language code.
 * onDestroy tears the WebView down and nulls the field.
 */
package com.fenrorex.wifi.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenrorex.logger.Logger;
import com.fenrorex.travel3.common.activity.BaseActivity;
import com.fenrorex.travel3.common.helper.PresenterHelper;
import com.fenrorex.travel3.common.mvp.IPresenter;
import com.fenrorex.travel3.common.utils.SkinManagerUtil;
import com.fenrorex.wifi.R;
import com.fenrorex.wifi.util.WebViewUtils;
import com.fenrorex.wifiset.utils.WifiController;

import java.util.Locale;

public class CommonWebviewActivity extends BaseActivity {
    private WebView mWebview;
    /**
     * Address chosen once in onCreate; refresh reloads this same address rather than whatever page
     * is currently showing.
     */
    private String url;
    /**
     * Handed to setTitle in onCreate and returned to page scripts by getTitleStr.
     */
    private String title;
    private TextView tv_title;
    private TextView tv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs ahead of every view lookup and WebView setting
        // in this method.
        WebViewUtils.hookWebView();
        super.onCreate(savedInstanceState);
        tv_title = findViewById(R.id.tv_setting_titlebar_title);
        tv_back = findViewById(R.id.tv_setting_titlebar_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText(getString(R.string.wifi_module_wifi_auth));
        mWebview = findViewById(R.id.webView);
        // Only an intent with an http or https scheme supplies its own address; any other launch,
        // or such an intent without data, falls back to the fixed authentication page.
        String scheme = getIntent().getScheme();
        if ("https".equals(scheme) || "http".equals(scheme)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                url = uri.toString();
            } else {
                url = "http://www.wifiauth.example/WifiAuth/WifiAuthentication/WifiAuthentication.html";
            }
        } else {
            url = "http://www.wifiauth.example/WifiAuth/WifiAuthentication/WifiAuthentication.html";
        }
        // A blank address hides the WebView instead of showing an empty page.
        if(TextUtils.isEmpty(url)||url.trim().length()==0){
            mWebview.setVisibility(View.GONE);
        }
        setTitle(title);
        // Settings and the "android" script bridge are applied before the first loadUrl, so the
        // first page already has JavaScript and the bridge.
        initWebviewSeting();
        // Off Wi-Fi, the bundled error page is shown in place of the chosen address.
        if (!WifiController.getInstance(getApplicationContext()).isConnectWifi()) {
            mWebview.loadUrl("file:///android_asset/settingerror/errorPageWifi.html");
        }else{
            mWebview.loadUrl(url);
        }

        // Replaces the plain WebViewClient set in initWebviewSeting, so from here on link clicks
        // and load errors go through the Wi-Fi and error handling below.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!WifiController.getInstance(getApplicationContext()).isConnectWifi()) {
                    view.loadUrl("file:///android_asset/settingerror/errorPageWifi.html");
                }else{
                    view.loadUrl(url);
                }
                // Returning true stops WebView from also loading the link itself, since the
                // loadUrl above already does so after re-checking Wi-Fi.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError errorCode) {
                super.onReceivedError(view, request, errorCode);
                // Only a failure of the main document swaps in the error page; a failing image or
                // script inside a page leaves that page in place.
                if (request.isForMainFrame()) {
                    view.loadUrl("file:///android_asset/settingerror/errorPageWifi.html");
                }
            }
        });

    }

    @Override
    protected String initTitle() {
        return SkinManagerUtil.INSTANCE.getString(R.string.wifi_module_wifi_auth);
    }

    /**
     * JavaScript is on for the page scripts and the bridge. No-cache mode with the app cache
     * disabled makes each load come from the network, and a text zoom of 150 draws text at 150
     * percent of its normal size.
     */
    private void initWebviewSeting(){
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(false);
        settings.setTextZoom(150);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        mWebview.setWebViewClient(new WebViewClient());
        // Exposes this activity's @JavascriptInterface methods to page scripts as the object
        // android, for example android.refresh().
        mWebview.addJavascriptInterface(this, "android");
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void htmlFinish(){
        Log.i("zk", "finish");
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            // Blanks the page and drops its history, then detaches the WebView from its parent
            // before destroy, so the view is already out of the layout when it is released.
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();

            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public String getTitleStr(){
        return title;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void refresh(){
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                if (!WifiController.getInstance(getApplicationContext()).isConnectWifi()) {
                    if (!mWebview.getUrl().equals("file:///android_asset/settingerror/errorPageWifi.html"))
                        mWebview.loadUrl("file:///android_asset/settingerror/errorPageWifi.html");
                }else{
                    mWebview.loadUrl(url);
                }
            }
        });
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public String getLanuage() {
        String result = "5";
        Locale locale = getResources().getConfiguration().locale;
        if (locale != null
                && Locale.CHINA.getLanguage().equals(locale.getLanguage())
                && Locale.CHINA.getISO3Country().equals(
                locale.getISO3Country())
                && Locale.CHINA.getVariant().equals(locale.getVariant())) {
            result = "0";
            Logger.i("=======语言0");
        } else if (locale != null
                && Locale.TAIWAN.getLanguage().equals(locale.getLanguage())
                && Locale.TAIWAN.getISO3Country().equals(
                locale.getISO3Country())
                && Locale.TAIWAN.getVariant().equals(locale.getVariant())) {
            result = "2";
            Logger.i("=======语言2");
        } else if (locale != null
                && Locale.JAPAN.getLanguage().equals(locale.getLanguage())
                && Locale.JAPAN.getISO3Country().equals(
                locale.getISO3Country())
                && Locale.JAPAN.getVariant().equals(locale.getVariant())) {
            Logger.i("=======语言3");
            result = "3";
        } else if (locale != null
                && Locale.ENGLISH.getLanguage().equals(locale.getLanguage())
                && Locale.ENGLISH.getVariant().equals(locale.getVariant())) {
            result = "1";
            Logger.i("=======语言1");
        } else if (locale != null
                && Locale.KOREA.getLanguage().equals(locale.getLanguage())
                && Locale.KOREA.getISO3Country().equals(
                locale.getISO3Country())
                && Locale.KOREAN.getVariant().equals(locale.getVariant())) {
            Logger.i("=======语言4");
            result = "4";
        } else{
            result = "5";
            Logger.i("=======语言5");
        }
        return result;
    }

    @Override
    public IPresenter initPresenter() {
        return new PresenterHelper();
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.wifi_module_activity_common_webview;
    }

    /**
     * All setup happens in onCreate, so nothing is left to do here.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

    }

}
