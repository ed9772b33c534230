/*
 * Single entry point for payments. init must run first; it picks the configured pay plugin through
 * PluginFactory or falls back to SimpleDefaultPay. pay and payCustom remember the last PayParams
 * for later result reporting, and all calls before init do nothing.
 */
package com.peldadex.sdk.plugin;

import com.peldadex.sdk.IPay;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.base.PluginFactory;
import com.peldadex.sdk.impl.SimpleDefaultPay;

import java.util.List;

/**
 * 支付插件的入口；没有支付插件时使用 SimpleDefaultPay
 */
public class PeldaDexPay {

    private static PeldaDexPay instance;

    private IPay payPlugin;
    private PayParams currPayParams;

    public static PeldaDexPay getInstance() {
        if (instance == null) {
            instance = new PeldaDexPay();
        }
        return instance;
    }

    public void init() {
        // The cast assumes the configured class implements IPay.
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_PAY);
        if (payPlugin == null) {
            payPlugin = new SimpleDefaultPay();
        }
    }

    public boolean isSupport(String method) {
        // Returns false before init, since the plugin is still null.
        return payPlugin != null && payPlugin.isSupportMethod(method);
    }

    /**
     * 最近一次 pay / payCustom 的参数，支付结果上报时使用
     */
    public PayParams getCurrPayParams() {
        return currPayParams;
    }

    public void pay(PayParams data) {
        if (payPlugin != null) {
            // Stored before the plugin call, so any result reported during or after pay can read
            // these parameters.
            currPayParams = data;
            payPlugin.pay(data);
        }
    }

    public void payCustom(PayParams data, String extraData) {
        if (payPlugin != null) {
            currPayParams = data;
            payPlugin.payCustom(data, extraData);
        }
    }

    public void fetchProducts(List<String> products) {
        if (payPlugin != null) {
            // Does not change currPayParams.
            payPlugin.fetchProducts(products);
        }
    }
}
