/*
 * Stand-in for the support library's RecyclerView: only the members this app calls.
 * It is a plain vertical LinearLayout that holds one child view per row (rows first, then any
 * footer views the adapter adds) and rebuilds them all whenever the adapter's data changes.
 * There is no view recycling and no real layout manager.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    private LayoutManager mLayoutManager;
    private Adapter mAdapter;

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        // The library binds rows in a later layout pass; here all row views are built at once,
        // during this call.
        showRows();
    }

    /** Asks the scrolling ancestor to bring the row into view. */
    public void smoothScrollToPosition(int position) {
        if (position >= 0 && position < getChildCount()) {
            View row = getChildAt(position);
            row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()));
        }
    }

    private void showRows() {
        removeAllViews();
        if (mAdapter != null) {
            mAdapter.addRowViews(this);
        }
    }

    /** Supplies the row views; every change rebuilds all of them. */
    public abstract static class Adapter {

        private RecyclerView mRecyclerView;

        public abstract int getItemCount();

        /** Adds this adapter's views to the (already emptied) list, in display order. */
        protected abstract void addRowViews(ViewGroup parent);

        public void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.showRows();
            }
        }
    }

    /** Only a marker here: the list is always laid out vertically. */
    public abstract static class LayoutManager {
    }
}
