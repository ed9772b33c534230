/*
 * Routes sign-in between the host app and the sign-in implementations through one process-wide
 * instance. init picks an implementation from the settings' type and makes it the active one.
 * signIn then stores the host's callback and starts that implementation, whose results come back
 * through onSignInSuccess, onSignInFailed and onSignInCancel to the last stored callback.
 * Verification-code requests raised by the sign-in screens are forwarded to one host-registered
 * helper, which answers through the OnRequestListener passed along. init must run before signIn,
 * or signIn does nothing.
 */
package com.peldadex.sdk.module.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;
import com.peldadex.sdk.module.login.activity.SignInActivity;
import com.peldadex.sdk.module.login.impl.MobileVerify;
import com.peldadex.sdk.module.login.impl.PhoneQuick;
import com.peldadex.sdk.module.login.impl.SignInBase;

import java.util.HashMap;

import org.json.JSONObject;

public class SignInAgent {
    /**
     * Holds only quick sign-in implementations, keyed by settings object; SignInSettings shows no
     * equals or hashCode override, so keys compare by identity. init is the only writer, and a
     * repeated init with the same settings object keeps the first cached instance even though
     * targetSignIn moves to the new one.
     */
    private HashMap<SignInSettings, SignInBase> cacheMap = new HashMap<>();
    private SignInBase targetSignIn;
    /**
     * Comes from the latest signIn call; each result method forwards to it and drops the result
     * while it is null.
     */
    private SignInCallback mCallback;
    /**
     * Holds at most one helper, always under key 0, because registration clears the map first.
     */
    private HashMap<Integer, RequestHelperCallback> helperCallbackMap = new HashMap<>();
    private static SignInAgent mInstance;

    public static SignInAgent getInstance() {
        synchronized (SignInAgent.class) {
            if (mInstance == null) {
                mInstance = new SignInAgent();
            }
        }
        return mInstance;
    }

    /**
     * Throws IllegalArgumentException on a null activity or settings. Any type other than
     * mobileVerify, including a null type, builds a PhoneQuick, which sets up the quick-login
     * library at once; each call replaces the active implementation.
     */
    public void init(Activity context, SignInSettings configs) {
        Log.d("MiGameSDK", "SignInAgent call init -->" + configs);
        if (context == null || configs == null) {
            throw new IllegalArgumentException("please call init method with nonull params!!!");
        }
        if (configs.getType() == SignInSettings.SignInType.mobileVerify) {
            targetSignIn = new MobileVerify(context, configs);
        } else {//phoneQuickSignIn
            targetSignIn = new PhoneQuick(context, configs);
            if (!cacheMap.containsKey(configs)) {
                cacheMap.put(configs, targetSignIn);
            }
        }
    }

    /**
     * The callback is stored before the implementation starts, so results that arrive later find
     * it; it replaces any earlier callback.
     */
    public void signIn(Activity context, SignInCallback callback) {
        Log.d("MiGameSDK", "SignInAgent call signIn -->" + context);
        if (targetSignIn != null) {
            mCallback = callback;
            targetSignIn.signIn(context);
        }
    }

    /**
     * Registering drops any previous helper, so the latest registration wins.
     */
    public void registerRequestHelper(RequestHelperCallback callback) {
        if (!helperCallbackMap.isEmpty()) {
            helperCallbackMap.clear();
        }
        helperCallbackMap.put(0, callback);
    }

    /**
     * Removes the helper only if it equals the registered one; passing a different helper leaves
     * the map unchanged.
     */
    public void unregisterRequestHelper(RequestHelperCallback callback) {
        if (!helperCallbackMap.isEmpty() && helperCallbackMap.containsValue(callback)) {
            helperCallbackMap.values().remove(callback);
        }
    }

    public void onSignInCancel(SignInSettings.SignInType type, String extra) {
        if (mCallback != null) {
            mCallback.signInCancel(type, extra);
        }
    }

    public void onSignInSuccess(SignInSettings.SignInType type, JSONObject msg, String extra) {
        if (mCallback != null) {
            mCallback.signInSuccess(type, msg, extra);
        }
    }

    public void onSignInFailed(SignInSettings.SignInType type, String extra) {
        if (mCallback != null) {
            mCallback.signInFailed(type, extra);
        }
    }

    /**
     * Records a view event, then opens SignInActivity without a transition animation, with the
     * given int under the "type" extra.
     */
    public void goOtherMobileVerify(Activity context, int type) {
        Analytics.track(BeanFactory.createView("165.66.0.1.4401"));
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * With no helper registered the request is dropped, and the listener is never called.
     */
    public void sendVerifyCodeRequest(int type, String mobile, String areaCode, OnRequestListener listener) {
        Log.e("MiGameSDK", "sendVerifyCodeRequest");
        Log.e("MiGameSDK", "helperCallbackMap -->" + helperCallbackMap.toString());
        // The helper sits under key 0 and gets every type, passed on to it as given.
        if (!helperCallbackMap.isEmpty() && helperCallbackMap.containsKey(0)) {
            helperCallbackMap.get(0).requestVerifyCodeFinished(type, mobile, areaCode, listener);
        }
    }

    /**
     * Forwards a check of a received code the same way; without a registered helper nothing
     * happens.
     */
    public void sendMobileVerificationRequest(int type, String mobile, String verifyCode, OnRequestListener listener) {
        Log.e("MiGameSDK", "sendVerifyCodeRequest");
        Log.e("MiGameSDK", "helperCallbackMap -->" + helperCallbackMap.toString());
        if (!helperCallbackMap.isEmpty() && helperCallbackMap.containsKey(0)) {
            helperCallbackMap.get(0).requestMobileVerificationFinished(type, mobile, verifyCode, listener);
        }
    }

    /**
     * Request result interface
     */
    public interface OnRequestListener {
        void onGetVerifyCodeFinished(boolean success, int status, int type, String mobile, String msg);

        void onGetMobileVerificationFinished(boolean success, int status, int type, String mobile, String msg);
    }

    /**
     * SDK send request to business side callback interface
     */
    public interface RequestHelperCallback {
        /**
         * 获取验证码网络请求
         */
        public void requestVerifyCodeFinished(int type, String mobile, String areaCode, OnRequestListener listener);

        /**
         * 校验手机验证码网络请求
         */
        public void requestMobileVerificationFinished(int type, String mobile, String verifyCode, OnRequestListener listener);
    }
}
