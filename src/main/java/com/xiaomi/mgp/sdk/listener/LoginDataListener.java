/*
 * Success carries a code, the reply data and a message; failure carries an error code and a
 * message.
 */
package com.xiaomi.mgp.sdk.listener;

import org.json.JSONObject;

/**
 * 登录请求回调
 */
public interface LoginDataListener {

    void onLoginDataSuccess(int code, JSONObject data, String message);

    void onLoginDataFailed(int errorCode, String errorMsg);
}
