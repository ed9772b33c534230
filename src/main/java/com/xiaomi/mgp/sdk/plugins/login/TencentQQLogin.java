/*
 * Runs QQ login for channel 5 through the Tencent SDK and reports to OnLoginUserCallback. init
 * creates the Tencent instance from tencentQQ_appId and must run before login. login fails at once
 * with 510010 when QQ is not installed. Otherwise the SDK's result reaches uiListener through
 * onActivityResult, which the host activity must forward. Each listener branch calls the callback
 * and then clears it, so later results for the same login are ignored.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.plugins.helper.CnUserRouter;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentQQLogin implements IUser {

    private Activity context;
    private Tencent mTencent;
    private OnLoginUserCallback onLoginUserCallback;

    @Override
    public void init(Activity context, SDKConfigurations params) {

        mTencent = Tencent.createInstance(params.getString("tencentQQ_appId"), context);
        Log.d("MiGameSDK", "tencent call init success");
        CnUserRouter.getInstance().setupRouter(5);
    }

    @Override
    public void login(Activity activity, OnLoginUserCallback listener) {
        Log.d("MiGameSDK", "tencent call login success");
        this.context = activity;
        this.onLoginUserCallback = listener;

        // 判断QQ是否安装
        if(!mTencent.isQQInstalled(activity)) {
            onLoginUserCallback.onLoginUserFailed(5,510010);
        } else {
            // get_user_info is the requested permission; the outcome arrives later in uiListener.
            mTencent.login(context, "get_user_info", uiListener);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "tencent call onActivityResult success");
        // Hands the activity result to the SDK, which then calls back into uiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    @Override
    public void onDestroy() {
        Log.d("MiGameSDK", "tencent call onDestroy success");
        if(mTencent != null) {
            // login calls mTencent, so init must run again before the next login.
            mTencent = null;
        }
    }

    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.d("MiGameSDK", "tencent call onComplete");
            JSONObject credentials = new JSONObject();
            try {
                // The response is cast to JSONObject. openid becomes uid and access_token becomes
                // session; optString gives an empty string when a key is missing.
                credentials.put("uid", ((JSONObject) o).optString("openid"));
                credentials.put("session", ((JSONObject) o).optString("access_token"));
                credentials.put("extension", new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(onLoginUserCallback != null) {
                onLoginUserCallback.onLoginUserSuccess(5,510011,credentials);
                // Cleared so that a repeated SDK callback does not report the same login twice.
                onLoginUserCallback = null;
            }

        }

        @Override
        public void onError(UiError uiError) {
            Log.d("MiGameSDK", "tencent call onError--->" + uiError.errorMessage);
            if(onLoginUserCallback != null) {
                // Every SDK error maps to the single failure code 510012; the error message is
                // only logged.
                onLoginUserCallback.onLoginUserFailed(5,510012);
                onLoginUserCallback = null;
            }

        }

        @Override
        public void onCancel() {
            Log.d("MiGameSDK", "tencent call onCancel");
            if(onLoginUserCallback != null) {
                onLoginUserCallback.onLoginUserCancel(5,510013);
                onLoginUserCallback = null;
            }
        }
    };

}
