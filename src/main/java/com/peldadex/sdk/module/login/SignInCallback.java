/*
 * Reports the result of a phone sign-in, each call with its sign-in type and an extra string.
 */
package com.peldadex.sdk.module.login;

import org.json.JSONObject;

/**
 * 手机号登录结果，由 SignInAgent 交给 signIn 的调用方
 */
public interface SignInCallback {

    void signInSuccess(SignInSettings.SignInType type, JSONObject msg, String extra);

    void signInFailed(SignInSettings.SignInType type, String extra);

    void signInCancel(SignInSettings.SignInType type, String extra);
}
