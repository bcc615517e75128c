/*
 * Builds its child views in code: a RelativeLayout holding a flag image and a text that fills it,
 * added full width to this layout. Callers get the children through the getters to set image, text
 * and layout.
 */
package com.fenrorex.wifi.customview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrorex.wifi.R;

/**
 * A choice row: a flag image and a text in its content; the selected row shows its background.
 */
public class ChoiceLangLinearLayout extends LinearLayout {
    private RelativeLayout mRtContent;
    private ImageView mImgFlag;
    private TextView mTv;

    public ChoiceLangLinearLayout(Context context) {
        super(context);
        setBackgroundResource(R.drawable.common_module_choice_item_bg);
        mRtContent = new RelativeLayout(context);
        mImgFlag = new ImageView(context);
        // The text fills the whole container and centres its content vertically.
        mTv = new TextView(context);
        mTv.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Added without params, the image gets RelativeLayout's wrap-content default; the text,
        // added after, is drawn over it.
        mRtContent.addView(mImgFlag);
        mRtContent.addView(mTv, textParams);
        // The content is as wide as this layout and as tall as its children.
        addView(mRtContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public RelativeLayout getRt_content() {
        return mRtContent;
    }

    public ImageView getImgFlag() {
        return mImgFlag;
    }

    public TextView getTv() {
        return mTv;
    }
}
