/*
 * Forwards login, register, purchase, logout, custom-event and activity-lifecycle calls to the
 * point plugin, if the plugin factory supplied one. init must run first. Until it does, or when
 * the factory returns null, pointPlugin stays null and every method here does nothing, so callers
 * need no null checks of their own.
 */
package com.peldadex.sdk.plugin;

import com.peldadex.sdk.IPoint;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.base.PluginFactory;
import com.peldadex.sdk.verify.UToken;

import org.json.JSONObject;

/**
 * 埋点插件的入口；没有埋点插件时什么也不做。init 时插件的 onInit 启动上报（ReportSDK）。
 */
public class PeldaDexPoints {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PeldaDexPoints instance;

    /**
     * Null before init and whenever the factory has no point plugin; each method below checks it
     * before forwarding.
     */
    private IPoint pointPlugin;

    public static PeldaDexPoints getInstance() {
        if (instance == null) {
            instance = new PeldaDexPoints();
        }
        return instance;
    }

    public void init() {
        // Calling init again replaces the plugin with whatever the factory returns this time, and
        // onInit runs again on that plugin.
        pointPlugin = (IPoint) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_POINT);
        if (pointPlugin != null) {
            pointPlugin.onInit();
        }
    }

    public void reportLogin(UToken token, boolean isSuc) {
        if (pointPlugin != null) {
            pointPlugin.onLoginFinished(token, isSuc);
        }
    }

    public void reportRegister(UToken token, boolean isSuc) {
        if (pointPlugin != null) {
            pointPlugin.onRegister(token, isSuc);
        }
    }

    public void reportPurchase(PayParams params, boolean isSuc) {
        if (pointPlugin != null) {
            pointPlugin.onPurchaseFinished(params, isSuc);
        }
    }

    public void reportLogout() {
        if (pointPlugin != null) {
            pointPlugin.onLogout();
        }
    }

    public void reportCustom(String action, JSONObject params) {
        if (pointPlugin != null) {
            pointPlugin.reportCustom(action, params);
        }
    }

    public void onPause() {
        if (pointPlugin != null) {
            pointPlugin.onPause();
        }
    }

    public void onResume() {
        if (pointPlugin != null) {
            pointPlugin.onResume();
        }
    }

    public void onDestroy() {
        if (pointPlugin != null) {
            pointPlugin.onDestroy();
        }
    }
}
