/*
 * Receives one payment result from a plugin; every method carries the channel id, and cancel and
 * failure also carry a result code.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import org.json.JSONObject;

/**
 * 支付插件的渠道支付结果
 */
public interface OnPurchasePayCallback {

    void onPaymentSuccess(int channelId, JSONObject data, String state);

    void onPaymentCancel(int channelId, int result, String state);

    void onPaymentFailed(int channelId, int result, String state);
}
