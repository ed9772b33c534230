package com.xiaomi.mgp.sdk;

import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;

import java.util.Map;

/**
 * 游戏侧的SDK回调，由 MiGamePlatform.init 注册。
 */
public interface SDKListener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, MiGameUser userData);

    void onLogoutResult(int code, String msg);

    void onPayResult(int code, int payChannelId, String orderId);

    void onQueryProductsResult(int code, Map<String, MiGameProduct> products);

    void onShareResult(int code, String msg);

    /**
     * The game registers the visitor and answers through the callback.
     */
    void onGenerateVisitorResult(boolean isRecent, OnVisitorRegisterCallback callback);

    /**
     * The game links the visitor to the account and answers through the callback.
     */
    void onLinkVisitorResult(int code, MiGameUser userData, OnVisitorLinkCallback callback);
}
