/*
 * Success reports whether paying is allowed, with data and a message; failure gives an error code
 * and a message.
 */
package com.xiaomi.mgp.sdk.listener;

import org.json.JSONObject;

/**
 * 支付限额查询回调
 */
public interface PurchaseLimitsListener {

    void onFetchPurchaseLimitsSuccess(boolean isAllow, JSONObject data, String errMsg);

    void onFetchPurchaseLimitsFailed(int errorCode, String errorMsg);
}
