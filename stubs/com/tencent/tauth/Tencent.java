// Stand-in for the QQ open SDK's Tencent client (com.tencent.tauth). No QQ service is reachable
// here, so login answers at once through the listener it is given, as a signed-in QQ user would:
// the openid and access token are derived from the app id and the scope, never fixed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private static final String TAG = "TencentStub";

    private final String mAppId;

    private Tencent(String appId) {
        this.mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Log.d(TAG, "createInstance appId-->" + appId);
        return new Tencent(appId);
    }

    /**
     * The stand-in plays the part of an installed QQ client.
     */
    public boolean isQQInstalled(Context context) {
        return true;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Log.d(TAG, "login appId-->" + mAppId + " scope-->" + scope);
        String openId = derive(mAppId + ":openid");
        JSONObject response = new JSONObject();
        try {
            response.put("openid", openId);
            response.put("access_token", derive(mAppId + ":" + openId + ":" + scope));
        } catch (JSONException e) {
            listener.onError(new UiError(e.getMessage()));
            return;
        }
        listener.onComplete(response);
    }

    /**
     * login answers without starting an activity, so no activity result carries a QQ answer.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Log.d(TAG, "onActivityResultData requestCode-->" + requestCode + " resultCode-->" + resultCode);
    }

    private static String derive(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
    }
}
