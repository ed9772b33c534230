package com.xiaomi.mgp.sdk.plugins.pay;

/**
 * 渠道购买凭据，随 PayProxy.OnPurchaseListener.onPurchaseSuccess 传递。
 */
public class MiGamePurchase {
}
