/*
 * Offers network checks through the system ConnectivityManager. The older check looks at the Wi-Fi
 * entry first and falls through to the mobile entry only when Wi-Fi is absent or not connected.
 * The newer one walks every network the manager reports and needs API 21 for getAllNetworks.
 */
package com.xiaomi.mgp.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * Http请求的工具类
 */
public class HttpUtils {

    /**
     * 判断当前网络是否可用,兼容老版本的网络检测（老式的方法）
     */
    public static boolean isNetworkAvailable_Old(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // A connected Wi-Fi entry decides the answer alone, and the mobile entry is then never
            // consulted.
            if ((null != info) && (info.isConnected())) {
                if (NetworkInfo.State.CONNECTED == info.getState()) {
                    return true;
                }
                return false;
            }

            info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((null != info) && (info.isConnected())) {
                if (NetworkInfo.State.CONNECTED == info.getState()) {
                    return true;
                }
                return false;
            }
        }
        // Also reached when the connectivity service is unavailable or neither entry is connected.
        return false;
    }

    /**
     * 安卓5.0之后版本，有新的网络检测
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void checkNetworkState_New(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            Network[] networks = cm.getAllNetworks();
            StringBuilder sb = new StringBuilder();
            for (Network netWork : networks) {
                NetworkInfo networkInfo = cm.getNetworkInfo(netWork);
                sb.append(networkInfo.getTypeName())
                        .append(" connect is ")
                        .append(networkInfo.isConnected());
            }
        }
    }
}
