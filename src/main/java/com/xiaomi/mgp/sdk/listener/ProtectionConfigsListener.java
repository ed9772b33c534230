/*
 * Success passes the configuration data with a message; failure passes an error code and a
 * message.
 */
package com.xiaomi.mgp.sdk.listener;

import org.json.JSONObject;

/**
 * 实名策略配置请求回调
 */
public interface ProtectionConfigsListener {

    void onFetchProtectionConfigsSuccess(JSONObject data, String message);

    void onFetchProtectionConfigsFailed(int errorCode, String message);
}
