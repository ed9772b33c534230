/*
 * Success passes a code, the data and a description; failure passes only a code and a description.
 */
package com.xiaomi.mgp.sdk.listener;

import org.json.JSONObject;

/**
 * 已关联账号查询回调
 */
public interface BindDataQueryListener {

    void onBindDataQuerySuccess(int code, JSONObject data, String desc);

    void onBindDataQueryFailed(int code, String desc);
}
