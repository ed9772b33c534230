/*
 * Success says whether the user has real-name info, along with its data; failure gives an error
 * code and a message.
 */
package com.xiaomi.mgp.sdk.listener;

import org.json.JSONObject;

/**
 * 用户实名信息查询回调
 */
public interface UserRealnameDataListener {

    void onFetchRealnameInfoSuccess(boolean isRealname, JSONObject data);

    void onFetchRealnameInfoFailed(int errorCode, String message);
}
