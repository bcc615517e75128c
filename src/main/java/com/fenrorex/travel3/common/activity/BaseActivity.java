/*
 * Template for screens: onCreate runs the subclass hooks in a fixed order (presenter, layout,
 * title, data). The helpers below fill the shared title bar views, which they find by id in the
 * layout that was set.
 */
package com.fenrorex.travel3.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.travel3.common.R;
import com.fenrorex.travel3.common.mvp.IPresenter;

/**
 * Base of every screen: sets the layout, shows the title bar, then hands over to initData.
 */
public abstract class BaseActivity<P extends IPresenter> extends Activity {
    protected Context mContext;
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The presenter is made before any layout exists, so initPresenter must not touch views,
        // while initData can already use mPresenter.
        mPresenter = initPresenter();
        setContentView(initContextView(savedInstanceState));
        // The header looks up title bar views by id, so it must follow setContentView, and the
        // layout from initContextView must contain those ids.
        initHeader(initTitle());
        initData(savedInstanceState);
    }

    protected abstract String initTitle();

    public abstract P initPresenter();

    public abstract int initContextView(Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);

    /**
     * Shows the title; the back text closes the screen.
     */
    public void initHeader(String title) {
        ((TextView) findViewById(R.id.tv_setting_titlebar_title)).setText(title);
        findViewById(R.id.tv_setting_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the right title text with its label and click handler; call only after onCreate has
     * set the layout.
     */
    public void initRightText(String text, View.OnClickListener listener) {
        TextView rightText = findViewById(R.id.tv_setting_titlebar_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        rightText.setOnClickListener(listener);
    }

    /**
     * colorRes is a color resource id, resolved here through the resources, not a color value.
     */
    public void initRrightTextColor(int colorRes) {
        ((TextView) findViewById(R.id.tv_setting_titlebar_right_text)).setTextColor(getResources().getColor(colorRes));
    }
}
