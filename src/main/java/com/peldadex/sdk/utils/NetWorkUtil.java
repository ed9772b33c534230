/*
 * Reports connectivity from the active network's NetworkInfo. getAPNType names the network's type,
 * while isNetworkAvailable only tells whether it is connected. Both treat a missing
 * ConnectivityManager, no active network, and a network that is not yet connected as the same
 * case.
 */
package com.peldadex.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtil {

    /**
     * 当前网络类型："wifi"、"mobile"、"other"，无网络时为 "none"
     */
    public static String getAPNType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            // Any other connection type, such as ethernet, lands here.
            default:
                return "other";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Guards against getSystemService returning null.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
