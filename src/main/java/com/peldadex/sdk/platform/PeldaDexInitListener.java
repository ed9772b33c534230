/*
 * Callbacks the game implements to receive each PeldaDexPlatform result: init, login and switch,
 * logout, pay, products, share, privacy, recharge, single pay, tourist flows, generic results and
 * destroy.
 */
package com.peldadex.sdk.platform;

import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.verify.UToken;

import java.util.Map;

/**
 * 游戏接收 PeldaDexPlatform 各项结果的回调
 */
public interface PeldaDexInitListener {

    void onInitResult(int code, String msg);

    /**
     * The login token arrives as a UToken, which the SDK listener's onLoginResult never receives.
     */
    void onLoginResult(int code, UToken uToken);

    void onSwitchAccount(UToken uToken);

    void onLogout(int code, String msg);

    void onPayResult(int code, String msg);

    void onFetchProductsResult(int code, Map<String, PeldaDexProduct> products);

    void onShareResult(int code, String msg);

    void onPrivacyResult(int code, String msg);

    void onRechargeResult(int code, PeldaDexOrder order);

    void onSinglePayResult(int code, PeldaDexOrder order);

    void onCustomInitResult(String customInitResult);

    void onFirstTouristLogin();

    void onTouristBindResult(int code, UToken uToken);

    void onResult(int code, String msg);

    void onDestroy();
}
