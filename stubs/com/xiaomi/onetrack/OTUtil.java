// Stand-in for the OneTrack SDK's OTUtil (com.xiaomi.onetrack public API): the device's current
// network type, read from ConnectivityManager.
package com.xiaomi.onetrack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class OTUtil {

    /**
     * "NONE" without a connected network, else the network's type name (e.g. "WIFI", "MOBILE");
     * "UNKNOWN" when the state can't be read.
     */
    public static String getNetWorkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
        } catch (SecurityException e) {
            return "UNKNOWN";
        }
    }
}
