/*
 * Holds the OAID lookup; getOAID always returns an empty string.
 */
package com.peldadex.sdk.helper;

import android.content.Context;

/**
 * 设备广告标识（OAID）。OAID 由手机厂商的标识服务提供，本 SDK 不带该服务，取不到时为空串。
 */
public class IdentifierUtils {

    public static String getOAID(Context context) {
        return "";
    }
}
