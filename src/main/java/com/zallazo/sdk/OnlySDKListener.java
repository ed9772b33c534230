package com.zallazo.sdk;

/**
 * The game's listener, given to OnlySDK.init, for the three results OnlySDK hands on.
 */
public interface OnlySDKListener {

    /**
     * Init, pay and login-failure results: 1 init success, 2 init failure, 5 login failure,
     * 10 pay success, 11 pay failure, 33 pay cancelled.
     */
    void onResult(int code, String msg);

    /**
     * A successful login, as JSON: {"userId":"...","token":"..."}.
     */
    void onLoginResult(String result);

    void onLogout();
}
