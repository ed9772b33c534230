/*
 * Single-method callback that carries the SendAuth.Resp of an authorization.
 */
package com.xiaomi.mgp.sdk.plugins.helper;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信授权登录结果，由 WXHelperUtil 转交
 */
public interface WXHelperLoginListener {

    void onWXLoginCompleted(SendAuth.Resp resp);
}
