/*
 * Collects device model, manufacturer, OS release, Android ID and network type into a UDevice. Any
 * of the first four that is null or empty is replaced by the caller's default value.
 */
package com.peldadex.sdk.analytics;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.peldadex.sdk.utils.NetWorkUtil;

/**
 * 设备信息采集
 */
public class UDManager {

    private static UDManager mInstance;

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized UDManager getInstance() {
        if (mInstance == null) {
            mInstance = new UDManager();
        }
        return mInstance;
    }

    /**
     * @param defaultValue 取不到的项使用的值
     */
    public UDevice collectDeviceInfo(Context context, String defaultValue) {
        // Settings may return null here; orDefault then substitutes the caller's value.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new UDevice(orDefault(Build.MODEL, defaultValue),
                orDefault(Build.MANUFACTURER, defaultValue),
                orDefault(Build.VERSION.RELEASE, defaultValue),
                orDefault(androidId, defaultValue),
                NetWorkUtil.getAPNType(context));
    }

    private static String orDefault(String value, String defaultValue) {
        // Both null and "" count as missing.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
