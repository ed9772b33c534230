/*
 * Reads the subscriber id (IMSI) and the device id (IMEI) from the TelephonyManager. Both methods
 * return an empty string, never null, when the value cannot be read.
 */
package com.xiaomi.mgp.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备工具类
 **/
public class MobileInfoUtil {

    /**
     * 获取移动设备的IMSI号
     **/
    @SuppressLint("MissingPermission")
    public static String getIMSI(Context ctx) {
        String imsi = "";
        // Any exception, such as a SecurityException when the phone-state permission is missing,
        // is printed and leaves the empty default.
        try {

            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
            if (imsi == null) {
                imsi = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return imsi;
    }

    /**
     * 获取移动设备的IMEI号
     **/
    @SuppressLint("MissingPermission")
    public static final String getIMEI(Context ctx) {

        String imei = "";

        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

            // Same fallback as getIMSI: a null value or a thrown exception yields "".
            imei = tm.getDeviceId();
            if (imei == null) {
                imei = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

}
