/*
 * Runs WeChat login for channel 4. init registers this object with WXHelperUtil as the login
 * listener and registers channel 4 with CnUserRouter. login sends an auth request through the
 * shared IWXAPI, or fails with 510010 when WeChat is not installed. The response comes back later
 * through onWXLoginCompleted, which maps the WeChat error code to success 510011, cancel 510013 or
 * failure 510012. The callback is not cleared after a result, so it stays set until the next login
 * replaces it.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.plugins.helper.CnUserRouter;
import com.xiaomi.mgp.sdk.plugins.helper.WXHelperLoginListener;
import com.xiaomi.mgp.sdk.plugins.helper.WXHelperUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatLogin implements IUser,WXHelperLoginListener{

    private Activity context;
    private OnLoginUserCallback onLoginUserCallback;

    @Override
    public void init(Activity context, SDKConfigurations params) {
        Log.d("MiGameSDK", "wechatLogin call init success");
        WXHelperUtil.getInstance().setWxHelperLoginListener(this);
        CnUserRouter.getInstance().setupRouter(4);
    }

    @Override
    public void login(Activity activity, OnLoginUserCallback listener) {
        // With a null listener no request is sent and nothing can be reported.
        if(listener == null) {
            Log.e("MiGameSDK","make sure OnLoginUserCallback not be null before call pay");
        } else {
            onLoginUserCallback = listener;
            IWXAPI iwxapi = WXHelperUtil.getInstance().getIwxapi();
            if(!iwxapi.isWXAppInstalled()) {
                onLoginUserCallback.onLoginUserFailed(4,510010);
            } else {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // state is sent with the request; this code does not check it in the response.
                req.state = "migame_official_sdk_login";
                // sendReq only sends the request; the result returns through onWXLoginCompleted.
                iwxapi.sendReq(req);
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "wechatLogin call onActivityResult success");
    }

    @Override
    public void onDestroy() {
        Log.d("MiGameSDK", "wechatLogin call onDestroy success");
    }

    @Override
    public void onWXLoginCompleted(SendAuth.Resp resp) {
        Log.d("MiGameSDK","onWXLoginCompleted" + resp.toString());
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                JSONObject credentials = new JSONObject();
                try {
                    // The WeChat auth code becomes uid and no session key is set, unlike the QQ
                    // and Xiaomi account logins.
                    credentials.put("uid", resp.code);
                    credentials.put("extension", new JSONObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(onLoginUserCallback != null) {
                    onLoginUserCallback.onLoginUserSuccess(4,510011,credentials);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(onLoginUserCallback != null) {
                    onLoginUserCallback.onLoginUserCancel(4,510013);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(onLoginUserCallback != null) {
                    onLoginUserCallback.onLoginUserFailed(4,510012);
                }
                break;
            // Any other error code reports nothing to the callback.
            default:
                break;
        }
    }
}
