/*
 * Success passes a code, the reply data and a message; failure passes only a code and a message.
 */
package com.xiaomi.mgp.sdk.listener;

import org.json.JSONObject;

/**
 * 账号关联请求回调
 */
public interface BindDataListener {

    void onBindDataSuccess(int code, JSONObject data, String msg);

    void onBindDataFailed(int code, String msg);
}
