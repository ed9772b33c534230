/*
 * Single-method callback that carries the PayResp of a payment request.
 */
package com.xiaomi.mgp.sdk.plugins.helper;

import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * 微信支付结果，由 WXHelperUtil 转交
 */
public interface WXHelperPayListener {

    void onWXPayCompleted(PayResp payResp);
}
