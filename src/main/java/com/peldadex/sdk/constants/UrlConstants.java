/*
 * Builds the three tourist login endpoint addresses by appending fixed paths to the configured
 * server URL. Each call reads the URL again, and the path is appended as is, with no check for
 * slashes.
 */
package com.peldadex.sdk.constants;

import com.peldadex.sdk.PeldaDexSDK;

/**
 * 游客登录相关接口地址，基于配置的服务器地址（peldadex_sdk_config.json 的 serverURL）
 */
public class UrlConstants {

    public static String getCanTouristLoginUrl() {
        return PeldaDexSDK.getInstance().getPeldaDexServerURL() + "/user/canTouristLogin";
    }

    public static String getTouristLoginUrl() {
        return PeldaDexSDK.getInstance().getPeldaDexServerURL() + "/user/touristLogin";
    }

    public static String getTouristBindUrl() {
        return PeldaDexSDK.getInstance().getPeldaDexServerURL() + "/user/bindTourist";
    }
}
