/*
 * Contract every payment plugin fulfils: init once, then either launch payment for an order the
 * server already created or query product details. The host forwards activity results and
 * destruction to it, and results come back only through the given callback or listener.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.presenter.PayProxy;

import java.util.List;

/**
 * 支付插件。实现类由 osdk_plugins.json 的 payPlugin 按类名创建，需有无参构造。
 */
public interface IPay {

    void init(Activity context, SDKConfigurations params);

    /**
     * 用服务端已创建的订单拉起渠道支付，结果经 callback 返回
     */
    void pay(Activity context, MiGameOrder order, OnPurchasePayCallback callback);

    void queryProducts(Activity activity, List<String> skuList, PayProxy.OnQueryProductsListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
