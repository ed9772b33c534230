/*
 * Handles the SDK's account-side server calls and keeps the signed-in user's state in
 * SharedPreferencesUtil. Each request method posts a JSON body through HttpSender and forwards the
 * reply to a listener. fetchProtectionConfigsData and queryBindData build and sign their own body;
 * the other request methods post the caller's JSON as given. updateUserData writes the login keys
 * that queryBindData and PayDataManager later read (userId, token), and clearUserData writes reset
 * values to the same keys.
 */
package com.xiaomi.mgp.sdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.listener.BindDataListener;
import com.xiaomi.mgp.sdk.listener.BindDataQueryListener;
import com.xiaomi.mgp.sdk.listener.LoginDataListener;
import com.xiaomi.mgp.sdk.listener.ProtectionConfigsListener;
import com.xiaomi.mgp.sdk.listener.UserRealnameDataListener;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.HttpSender;
import com.xiaomi.mgp.sdk.utils.PluginsUtil;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataManager {

    /**
     * Shared instance, created on first use with the same check-lock-check pattern as
     * PayDataManager.
     */
    private static UserDataManager mInstance;
    public static UserDataManager getInstance() {
        if (mInstance == null) {
            synchronized (UserDataManager.class) {
                if(mInstance == null) {
                    mInstance = new UserDataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取实名策略信息
     * @param protectionConfigsListener 请求回调
     */
    public void fetchProtectionConfigsData(final ProtectionConfigsListener protectionConfigsListener) {

        JSONObject postDatas = new JSONObject();
        try {
            // Only appid is sent, taken from getAppId rather than the configuration JSON used
            // elsewhere, and then signed.
            postDatas.put("appid", MiGameSdk.getInstance().getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SignUtils.encStr(postDatas);
        HttpSender.sendAsyncPost(UrlPath.getInstance().fetchRealnameStrategy(), postDatas, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject extension, String msg) {
                Log.e("MiGameSDK", "获取实名制策略成功 -->" + extension.toString());
                protectionConfigsListener.onFetchProtectionConfigsSuccess(extension, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("MiGameSDK", "获取实名制策略失败 -->" + code + "error-->" + msg);
                protectionConfigsListener.onFetchProtectionConfigsFailed(code, msg);
            }
        });
    }


    /**
     * 登录操作
     * @param postDatas    sdk 提交登录需要的数据
     * @param dataListener 请求回调
     */
    public void fetchLoginData(JSONObject postDatas, final LoginDataListener dataListener) {
        HttpSender.sendAsyncPost(UrlPath.getInstance().login(), postDatas, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject extension, String msg) {
                // Every successful reply is reported as 510014, replacing the server's own code.
                dataListener.onLoginDataSuccess(510014, extension, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Server code 2004 maps to 510016 and every other failure to 510015, so callers
                // can handle that one case on its own.
                if (code == 2004){ //账户异常,需要绑定游戏账号
                    dataListener.onLoginDataFailed(510016, msg);
                } else { //登录失败
                    dataListener.onLoginDataFailed(510015, msg);
                }
            }
        });
    }


    /**
     * 获取用户实名制信息
     * @param json     提交的实名制数据
     * @param listener 请求回调
     */
    public void fetchUserRealnameInfo(JSONObject json, final UserRealnameDataListener listener) {
        HttpSender.sendAsyncPost(UrlPath.getInstance().queryRealnameState(), json, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject extension, String msg) {
                Log.e("MiGameSDK", "获取用户实名制信息成功 -->" + extension.toString());
                // True when either realnameUser or testUser is true; absent keys count as false.
                // The non-short-circuit | gives the same result as || here because both operands
                // are plain reads.
                listener.onFetchRealnameInfoSuccess((extension.optBoolean("realnameUser") | extension.optBoolean("testUser")), extension);
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("MiGameSDK", "获取用户实名制信息成功失败 -->" + msg);
                listener.onFetchRealnameInfoFailed(code, msg);
            }
        });
    }

    /**
     * 绑定登录用户
     * @param channelId     渠道id
     * @param json    需要提交的数据
     * @param listener 请求回调
     */
    public void bindLoginUser(int channelId, JSONObject json, final BindDataListener listener) {
        // The caller's JSON is posted as given, and the server's code is forwarded unchanged on
        // both paths.
        HttpSender.sendAsyncPost(UrlPath.getInstance().platformAccountBind(), json, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject extension, String msg) {
                listener.onBindDataSuccess(code, extension, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onBindDataFailed(code, msg);
            }
        });
    }

    /**
     * 查询绑定的游戏账号
     * @param listener 请求回调
     */
    public void queryBindData(final BindDataQueryListener listener) {
        long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
        // These are the values updateUserData last saved; after clearUserData they are 0 and an
        // empty string.
        long userId = SharedPreferencesUtil.getInstance().getLong("userId",0L);
        String token = SharedPreferencesUtil.getInstance().getString("token");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appid);
            jsonObject.put("userId", userId);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SignUtils.encStr(jsonObject);
        HttpSender.sendAsyncPost(UrlPath.getInstance().queryAccountBind(), jsonObject, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject extension, String msg) {
                listener.onBindDataQuerySuccess(code, extension, msg);
            }
            @Override
            public void onFailed(int code, String msg) {
                listener.onBindDataQueryFailed(code, msg);
            }
        });
    }

    /**
     * 更新UserData
     */
    public void updateUserData(int channelId, long userId, String token ,String nickname, String channelNickname, String cpUserId) {
        // The fallback display name is the string resource that PluginsUtil.getName returns for
        // the channel. It is used when nickname or channelNickname is null or empty.
        String defaultName = MiGameSdk.getInstance().getContext().getString(PluginsUtil.getName(channelId));
        SharedPreferencesUtil.getInstance().saveBoolean("isLogin",true);
        SharedPreferencesUtil.getInstance().saveInt("channelId",channelId);
        SharedPreferencesUtil.getInstance().saveLong("userId", userId);
        SharedPreferencesUtil.getInstance().saveString("token", token);
        // isVisitor is true only for channelId 100.
        SharedPreferencesUtil.getInstance().saveBoolean("isVisitor", channelId == 100);
        SharedPreferencesUtil.getInstance().saveString("cpUserId", cpUserId);
        SharedPreferencesUtil.getInstance().saveString("userName", TextUtils.isEmpty(nickname) ? defaultName:nickname);
        SharedPreferencesUtil.getInstance().saveString("channelUsername", TextUtils.isEmpty(channelNickname) ? defaultName:channelNickname);
    }

    /**
     * 清除用户信息
     */
    public void clearUserData() {
        // Overwrites every key updateUserData writes: flags false, channelId -1, userId 0 and
        // strings empty. The keys are kept, not removed.
        SharedPreferencesUtil.getInstance().saveBoolean("isLogin",false);
        SharedPreferencesUtil.getInstance().saveInt("channelId",-1);
        SharedPreferencesUtil.getInstance().saveString("channelUsername", "");
        SharedPreferencesUtil.getInstance().saveLong("userId", 0);
        SharedPreferencesUtil.getInstance().saveString("token", "");
        SharedPreferencesUtil.getInstance().saveString("userName", "");
        SharedPreferencesUtil.getInstance().saveBoolean("isVisitor", false);
        SharedPreferencesUtil.getInstance().saveString("cpUserId", "");
    }
}
