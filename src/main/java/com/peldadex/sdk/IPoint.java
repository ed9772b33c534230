/*
 * Analytics plugin calls: register, login and purchase outcomes, each with a success flag, plus
 * logout, custom events with JSON parameters, and pause, resume and destroy.
 */
package com.peldadex.sdk;

import com.peldadex.sdk.verify.UToken;

import org.json.JSONObject;

/**
 * 埋点插件接口，由 PeldaDexPoints 调用
 */
public interface IPoint {

    void onInit();

    void onRegister(UToken token, boolean isSuc);

    void onLoginFinished(UToken token, boolean isSuc);

    void onPurchaseFinished(PayParams payData, boolean isSuc);

    void onLogout();

    void reportCustom(String action, JSONObject params);

    void onPause();

    void onResume();

    void onDestroy();
}
