/*
 * Base for analytics reporters: the lifecycle callbacks are abstract, while every report method
 * defaults to doing nothing, so a subclass overrides only the events its backing service records.
 */
package com.peldadex.sdk.impl;

import com.peldadex.sdk.IReporter;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseReporter implements IReporter {

    public abstract void onResume();

    public abstract void onPause();

    public void reportActivate(String udid, Map<String, Object> extra) {}

    public void reportRegister(String result, boolean success, Map<String, Object> extra) {}

    public void reportLogin(String uid, boolean success, Map<String, Object> extra) {}

    public void reportPurchase(String productType, String productName, String productId, int amount, String channel, String currency, int money, String orderId, boolean result, Map<String, Object> extra) {}

    public abstract void onDestroy();

    public void reportQuit() {}

    /**
     * Both custom-event overloads default to no-ops, so a subclass may implement either one on its
     * own.
     */
    public void reportCustom(String id, JSONObject json) {}

    public void reportCustom(String id, Map<String, Object> json) {}
}
