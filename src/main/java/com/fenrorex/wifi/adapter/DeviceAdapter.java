/*
 * Turns a list of name and value entries into ListView rows inflated from one item layout, each
 * given the height passed in at construction. Views are recycled, so each call to getView resets
 * the name, value text and visibility from the entry at that position.
 */
package com.fenrorex.wifi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrorex.wifi.R;
import com.fenrorex.wifi.entity.RecordSetEntity;

import java.util.List;

/**
 * List rows of a fixed height: the name, and with type 1 the value beside it.
 */
public class DeviceAdapter extends BaseAdapter {
    private Context mContext;
    private List<RecordSetEntity> mList;
    private int mRowHeight;
    /**
     * Defaults to 0, which hides the value; only 1 shows it.
     */
    private int mType;

    public DeviceAdapter(Context context, List<RecordSetEntity> list, int rowHeight) {
        mContext = context;
        mList = list;
        mRowHeight = rowHeight;
    }

    /**
     * Changes only the field; visible rows keep their look until the list is redrawn, e.g. after
     * notifyDataSetChanged.
     */
    public void setType(int type) {
        mType = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.wifi_module_item_record, null);
            // The height (in pixels) is set once, when the view is created; recycled views keep
            // these params.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, mRowHeight));
        }
        RecordSetEntity entity = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_record_name)).setText(entity.getName());
        TextView value = convertView.findViewById(R.id.tv_record_value);
        // Both branches set the visibility because a recycled view may carry the other state.
        if (mType == 1) {
            // String.valueOf turns a null value into the text "null".
            value.setText(String.valueOf(entity.getObject()));
            value.setVisibility(View.VISIBLE);
        } else {
            value.setVisibility(View.GONE);
        }
        return convertView;
    }
}
