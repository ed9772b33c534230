/*
 * Payment-method screen actions: pay an order through a chosen channel, or cancel.
 */
package com.xiaomi.mgp.sdk.presenter;

import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;

/**
 * 支付方式选择界面的操作
 */
public interface IPurchasePresenter {

    void onPurchasePay(int channelId, MiGameOrder order);

    void onPurchaseCancel();
}
