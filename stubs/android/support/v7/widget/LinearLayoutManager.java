/*
 * Stand-in for the support library's LinearLayoutManager: only the constructor this app calls.
 * The stand-in RecyclerView always lays its rows out vertically, so this holds no state.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
