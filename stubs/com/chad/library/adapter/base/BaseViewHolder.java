/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder: only the members this app calls.
 * It wraps one row view and looks up the row's child views by id.
 */
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;

public class BaseViewHolder {

    /** The row view this holder binds. */
    public final View itemView;

    public BaseViewHolder(View view) {
        itemView = view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public <T extends View> T getView(int viewId) {
        // Looked up on every call; the library caches views by id.
        return itemView.findViewById(viewId);
    }
}
