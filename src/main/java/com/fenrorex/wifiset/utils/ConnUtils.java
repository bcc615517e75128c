package com.fenrorex.wifiset.utils;

import java.util.List;

public class ConnUtils {

    private ConnUtils() {
    }

    /** The row being connected by hand (connecting or connect started), or null. */
    public static AccessPoint getManualConnectAP(List<AccessPoint> list) {
        // Returns the first such row in list order. Rows in state 0 or 2, and null rows, are
        // skipped.
        if (list == null) {
            return null;
        }
        for (AccessPoint ap : list) {
            // 3 connecting, 5 connect started
            if (ap != null && (ap.state == 3 || ap.state == 5)) {
                return ap;
            }
        }
        return null;
    }
}
