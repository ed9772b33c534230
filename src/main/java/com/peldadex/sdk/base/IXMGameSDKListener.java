/*
 * Callback set that PeldaDexSDK uses to pass plugin results on: init, login, switch and logout,
 * share, privacy, recharge, product lookup, single pay and tourist flows. Most carry an int code
 * plus a message or payload.
 */
package com.peldadex.sdk.base;

import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.verify.UToken;

import java.util.Map;

/**
 * PeldaDexSDK 把插件结果交给的监听，由 PeldaDexPlatform 设置
 */
public interface IXMGameSDKListener {

    void onResult(int code, String msg);

    void onShareCallback(int code, String msg);

    void onPrivacyCallback(int code, String msg);

    void onRechargeCallback(int code, PeldaDexOrder order);

    void onFetchProductCallback(int code, Map<String, PeldaDexProduct> products);

    void onLoginResult(String loginConfig);

    void onSwitchAccount();

    /**
     * The overload with loginConfig carries the new login data; the one without does not.
     */
    void onSwitchAccount(String loginConfig);

    void onLogout(int code, String msg);

    void onAuthResult(UToken authResult);

    void onSinglePayResult(int code, PeldaDexOrder order);

    void onCustomInitResult(String customInitResult);

    void onFirstTouristLogin();

    void onTouristBindCompleted(UToken uToken);
}
