/*
 * Forwards app events to the GDT action SDK through a lazily created singleton. init must run
 * first, since it initializes GDTAction with the app id and key and logs a START_APP action;
 * register, login, purchase and JSON custom reports then map onto ActionUtils and GDTAction calls,
 * while activation only logs and the lifecycle hooks do nothing.
 */
package com.peldadex.sdk.impl;

import android.content.Context;
import android.util.Log;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.peldadex.sdk.IReporter;

import java.util.Map;

import org.json.JSONObject;

public class GDTReporter extends BaseReporter implements IReporter {

    private static GDTReporter mInstance;

    public static GDTReporter getInstance() {
        if (mInstance == null) {
            // Double-checked creation; the lock is the TTReporter class object, the same monitor
            // OneReporter locks on.
            synchronized (TTReporter.class) {
                if (mInstance == null) {
                    mInstance = new GDTReporter();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void init(Context context, String appID, String appKey, String extra) {
        Log.d("ReportSDK", "GDTReporter call init with params-->" + appID);
        Log.d("ReportSDK", "GDTReporter call init with params-->" + appKey);
        Log.d("ReportSDK", "GDTReporter call init with params-->" + extra);
        GDTAction.init(context, appID, appKey);
        GDTAction.logAction("START_APP");
    }

    @Override
    public void reportActivate(String udid, Map<String, Object> extra) {
        Log.d("ReportSDK", "GDTReporter reportActivate");
    }

    @Override
    public void reportRegister(String method, boolean success, Map<String, Object> extra) {
        // The method and success arguments are not passed on; an empty string and true are always
        // sent.
        ActionUtils.onRegister("",true);
    }

    @Override
    public void reportLogin(String uid, boolean success, Map<String, Object> extra) {
        ActionUtils.onLogin("",true);
    }

    @Override
    public void reportPurchase(String productType, String productName, String productId, int amount, String channel, String currency, int money, String orderId, boolean result, Map<String, Object> extra) {
        // Channel is fixed to "sdk" and the result to true; orderId, the caller's channel and
        // result are not forwarded.
        ActionUtils.onPurchase(productType,productName,productId,amount,"sdk",currency,money,true);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void reportQuit() {
    }


    @Override
    public void onDestroy() {
    }

    @Override
    public void reportCustom(String action, JSONObject json) {
        GDTAction.logAction(action, json);
    }
}
