/*
 * Routes a purchase in two steps: preparing, with the chosen channel and order, then completed,
 * with codes and the order id.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;

/**
 * 支付流程的路由，注册在 MiGameSdk.getPurchaseListeners()
 */
public interface IPurchaseListener {

    void onPurchasePreparing(Activity context, int payChannelId, MiGameOrder order);

    void onPurchaseCompleted(int channelId, int code, int stateCode, String orderId);
}
