package com.xiaomi.mgp.sdk.platformsdk.view;

/**
 * Login screen, told the outcome of the login request.
 */
public interface ILoginView extends IBaseView {
    void onLoginSuccess(String sToken, String pToken, String uid, String name);

    void onLoginFailed(String desc);
}
