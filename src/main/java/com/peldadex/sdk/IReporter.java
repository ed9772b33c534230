/*
 * Reporting backend calls: init with the app's id, key and an extra string, then lifecycle events
 * and reports for activation, registration, login, purchase and quit, each with an optional map of
 * extra fields. A custom event takes either a JSONObject or a map.
 */
package com.peldadex.sdk;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * 统计/广告上报方案接口，ReportSDK 按渠道持有其实现
 */
public interface IReporter {

    void init(Context context, String appID, String appKey, String extra);

    void onResume();

    void onPause();

    void onDestroy();

    void reportActivate(String udid, Map<String, Object> extra);

    void reportRegister(String result, boolean success, Map<String, Object> extra);

    void reportLogin(String uid, boolean success, Map<String, Object> extra);

    void reportPurchase(String productType, String productName, String productId, int amount, String channel, String currency, int money, String orderId, boolean result, Map<String, Object> extra);

    void reportQuit();

    void reportCustom(String id, JSONObject json);

    void reportCustom(String id, Map<String, Object> json);
}
