/*
 * Supplies empty bodies for every callback of IXMGameSDKListener, so a caller can extend it and
 * override only the callbacks it needs while every other event is silently ignored.
 */
package com.peldadex.sdk.base;

import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.verify.UToken;

import java.util.Map;

/**
 * SDK中接口回调的默认实现
 */
public class DefaultPeldaDexSDKListener implements IXMGameSDKListener {
    /**
     * Nothing is stored or forwarded here: a result, share or privacy callback delivered to this
     * default is lost unless a subclass overrides it.
     */
    @Override
    public void onResult(int requestCode, String data) {
    }

    @Override
    public void onShareCallback(int requestCode, String data) {
    }

    @Override
    public void onPrivacyCallback(int requestCode, String data) {
    }

    @Override
    public void onRechargeCallback(int requestCode, PeldaDexOrder order) {
    }

    @Override
    public void onFetchProductCallback(int requestCode, Map<String, PeldaDexProduct> data) {
        // product request
    }

    @Override
    public void onLoginResult(String data) {
        // login
    }

    /**
     * Account switching arrives through two overloads, one without and one with a data string;
     * each default ignores its call, so overriding only one leaves the other as a no-op.
     */
    @Override
    public void onSwitchAccount() {
        // switchAccount
    }

    @Override
    public void onSwitchAccount(String data) {
        // switchAccount
    }

    @Override
    public void onLogout(int requestCode, String data) {
        // logout
    }

    @Override
    public void onAuthResult(UToken authResult) {
        // auth
    }

    @Override
    public void onSinglePayResult(int requestCode, PeldaDexOrder order) {
        // singlepay
    }

    @Override
    public void onCustomInitResult(String rawResult) {
        // custom init
    }

    @Override
    public void onFirstTouristLogin() {
        // onFirstTouristLogin
    }

    @Override
    public void onTouristBindCompleted(UToken data) {
        // onTouristBindCompleted
    }
}
