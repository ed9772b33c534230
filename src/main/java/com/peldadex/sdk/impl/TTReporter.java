/*
 * Forwards the SDK's reporting calls to the AppLog analytics library, logging most of them under
 * the "ReportSDK" tag first. A single shared instance comes from getInstance. init is the only
 * method that calls AppLog.init, with the caller's app id and key. Login binds the user id to
 * later events and quit clears it again. The activate and lifecycle hooks only write log lines.
 */
package com.peldadex.sdk.impl;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.peldadex.sdk.IReporter;

import java.util.Map;

import org.json.JSONObject;

/**
 * 头条上报
 *
 */
public class TTReporter extends BaseReporter implements IReporter {

    /**
     * Created lazily by getInstance and then reused for every caller.
     */
    private static TTReporter mInstance = null;

    /**
     * The null check and the creation run under a lock on the class, so two threads making the
     * first call at once still get one instance.
     */
    public static TTReporter getInstance() {
        synchronized (TTReporter.class) {
            if (mInstance == null) {
                mInstance = new TTReporter();
            }
        }
        return mInstance;
    }

    @Override
    public void init(Context context, String reportAppId, String reportAppKey, String extra) {
        Log.d("ReportSDK", "TTReporter call init with params-->" + reportAppId);
        Log.d("ReportSDK", "TTReporter call init with params-->" + reportAppKey);
        Log.d("ReportSDK", "TTReporter call init with params-->" + extra);
        // The id and key become the AppLog configuration. setUriConfig(0) and setEnablePlay(true)
        // are the same fixed values on every init.
        InitConfig config = new InitConfig(reportAppId, reportAppKey);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        // Library logging is switched on before AppLog.init runs.
        AppLog.setEnableLog(true);
        AppLog.init(context, config);
    }

    @Override
    public void reportActivate(String udid, Map<String, Object> extra) {
        Log.d("ReportSDK", "TTReporter reportActivate");
    }

    @Override
    public void reportRegister(String method, boolean result, Map<String, Object> extra) {
        Log.d("ReportSDK", "TTReporter reportRegister method-->" + method + "--->result--->" + result);
        GameReportHelper.onEventRegister(method, result);
    }

    @Override
    public void reportLogin(String userId, boolean result, Map<String, Object> extra) {
        Log.d("ReportSDK", "TTReporter reportLogin userId-->" + userId + "--->result--->" + result);
        // Setting the unique ID before the login event ties this event and later ones to userId.
        // reportQuit resets it to null.
        AppLog.setUserUniqueID(userId);
        GameReportHelper.onEventLogin(userId, result);
    }

    @Override
    public void reportPurchase(String productType, String productName, String productId, int amount, String channel, String currency, int money, String orderId, boolean result, Map<String, Object> extra) {
        Log.d("ReportSDK", "TTReporter reportPurchase");
        Log.d("ReportSDK", "productType-->" + productType);
        Log.d("ReportSDK", "productName-->" + productName);
        Log.d("ReportSDK", "productId-->" + productId);
        Log.d("ReportSDK", "amount-->" + amount);
        Log.d("ReportSDK", "channel-->" + channel);
        Log.d("ReportSDK", "currency-->" + currency);
        Log.d("ReportSDK", "money-->" + money);
        Log.d("ReportSDK", "result-->" + result);
        // The helper takes result before money, unlike this method's parameter order. orderId and
        // extra are not passed to it.
        GameReportHelper.onEventPurchase(productType, productName, productId, amount, channel, currency, result, money);
    }

    @Override
    public void reportQuit() {
        Log.e("PeldaDexSDK", "TTReporter call report quit");
        AppLog.setUserUniqueID(null);
    }

    @Override
    public void reportCustom(String action, JSONObject params) {
        // Custom events go straight to AppLog with the caller's action name and JSON params, and
        // nothing is logged.
        AppLog.onEventV3(action, params);
    }

    @Override
    public void onPause() {
        Log.e("PeldaDexSDK", "TTReporter call report onPause");
    }

    @Override
    public void onResume() {
        Log.e("PeldaDexSDK", "TTReporter call report onResume");
    }

    @Override
    public void onDestroy() {
        Log.e("PeldaDexSDK", "TTReporter call report onDestory");
    }
}
