package com.xiaomi.mgp.sdk.utils;

import org.json.JSONObject;

/**
 * 业务请求结果，在主线程回调
 */
public interface HttpListener {

    /**
     * @param data 服务端解密后的 data；服务端 data 为 null 时为 null
     */
    void onSuccess(int code, JSONObject data, String desc);

    void onFailed(int code, String msg);
}
