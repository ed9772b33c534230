/*
 * Exposes the game-facing entry points of the SDK as a lazily created singleton that holds no
 * state of its own and forwards each request to MiGameSdk or to the user, pay and share proxies.
 * init must come first, because it hands the Activity and listener to MiGameSdk, which loads the
 * configuration that signInUser and other calls read. Most UI requests are wrapped in
 * runOnMainThread, so they return at once and run later on the main looper. Results reach the game
 * through the SDKListener callbacks that MiGameSdk dispatches, not through return values.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.share.MiGameShareParams;
import com.xiaomi.mgp.sdk.presenter.PayProxy;
import com.xiaomi.mgp.sdk.presenter.ShareProxy;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.StampUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiGamePlatform {

    private static MiGamePlatform mInstance;

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static MiGamePlatform getInstance() {
        if (mInstance == null) {
            synchronized (MiGamePlatform.class) {
                if (mInstance == null) {
                    mInstance = new MiGamePlatform();
                }
            }
        }
        return mInstance;
    }

    private MiGamePlatform() {
        initMonitor();
    }

    private void initMonitor() {
    }

    /**
     * sdk初始化
     *
     * @param activity    游戏上下文
     * @param sdkListener SDK初始化监听实例
     */
    public void init(Activity activity, SDKListener sdkListener) {
        // A null listener stops initialisation entirely, because MiGameSdk.init is not called and
        // configurations, plugins and proxies stay unset. signInUser, which reads the
        // configurations, would then dereference null.
        if (sdkListener == null) {
            Log.e("MiGameSDK", "the sdk listener can not be null");
        } else {
            // init runs synchronously on the calling thread, while onInitCompleted posts the
            // success result, so the game's onInitResult arrives on the main looper after this
            // method has returned.
            MiGameSdk.getInstance().init(activity, sdkListener);
            MiGameSdk.getInstance().onInitCompleted(51810, "MiGameSDK init success");
        }
    }

    /**
     * 拉起登陆入口
     *
     * @param activity 游戏上下文
     */
    public void login(Activity activity) {
        // Posting to the main looper means login returns before UserProxy runs, even when called
        // from the main thread, and the runnable keeps the activity reachable until then.
        MiGameSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserProxy.getInstance().login(activity);
            }
        });
    }


    public void loginUser(Activity activity) {
        MiGameSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserProxy.getInstance().loginUser(activity);
            }
        });
    }

    /**
     * 拉起指定渠道的登陆界面
     *
     * @param activity  游戏上下文
     * @param channelId 登录渠道ID
     */
    public void loginChannelUser(Activity activity, int channelId) {
        MiGameSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserProxy.getInstance().loginChannelUser(activity, channelId);
            }
        });
    }

    public interface OnSignUserCallback {
        void onSignUserSuccess(String cpUserId, boolean isUserSigned);
    }

    /**
     * The public form passes a null callback, which makes every login outcome below go to
     * MiGameSdk.onLoginAuthFinished and so to the registered user listeners.
     */
    public void signInUser(String cpUserId, String token, String userName) {
        signInUser(cpUserId, token, userName, null);
    }

    private void signInUser(String cpUserId, String token, String userName, final OnSignUserCallback callback) {
        // Both the user id and the token must be non-empty, otherwise the call only logs and no
        // request or listener notification happens. userName is not checked.
        if (TextUtils.isEmpty(cpUserId) || TextUtils.isEmpty(token)) {
            Log.d("MiGameSDK", "sign in user can not be null,please check your method");
        } else {
            Log.d("MiGameSDK", "sign in user -->" + cpUserId);
            JSONObject ext = new JSONObject();
            // A JSONException is only printed, so a failed put leaves the object partly filled and
            // the request still goes out.
            try {
                ext.put("userId", cpUserId);
                ext.put("token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // getSdkConfigurations() is null until MiGameSdk.init has run, so signing in before
            // init throws NullPointerException here.
            long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
            JSONObject params = new JSONObject();
            try {
                params.put("appid", appid);
                params.put("channelId", 22);
                params.put("userName", userName);
                params.put("timestamp", StampUtils.timestamp());
                params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
                params.put("extension", ext);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Channel id 22 is used both in the request body and as the channel passed to
            // fetchLoginData, so the two must stay in step when either changes.
            UserProxy.getInstance().fetchLoginData(22, params, new UserProxy.OnUserLoginListener() {

                @Override
                public void onUserLoginSuccess(int channelId, int code, int stateCode, MiGameUser user) {
                    if (callback == null) {
                        MiGameSdk.getInstance().onLoginAuthFinished(code, stateCode, user);
                    }
                }

                // Cancel and failure are reported the same way as success but with a null user, so
                // listeners tell them apart only by code and stateCode.
                @Override
                public void onUserLoginCancel(int channelId, int code, int stateCode) {
                    if (callback == null) {
                        MiGameSdk.getInstance().onLoginAuthFinished(code, stateCode, null);
                    }
                }

                @Override
                public void onUserLoginFailed(int channelId, int code, int stateCode) {
                    if (callback == null) {
                        MiGameSdk.getInstance().onLoginAuthFinished(code, stateCode, null);
                    }
                }
            });
        }
    }

    /**
     * 拉起账号绑定
     *
     * @param activity 游戏上下文
     */
    public void linkUser(Activity activity) {
        MiGameSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // SDKActivityListener.onActivityResult treats a result with request code 51804 as
                // a linking result and sends it to onVisitorAcquireUserCompleted instead of the
                // proxies. This call passes the same value.
                UserProxy.getInstance().linkUser(activity, 51804, null);
            }
        });
    }

    /**
     * 拉取商品信息
     *
     * @param channelId 渠道ID
     * @param products  商品ID列表
     */
    public void queryProducts(int channelId, List<String> products) {
        // Unlike most methods here it is not posted to the main thread, so PayProxy.queryProducts
        // runs on the caller's thread.
        PayProxy.getInstance().queryProducts(products);
    }

    /**
     * 发起支付
     *
     * @param activity 游戏上下文
     * @param order    支付实例
     */
    public void pay(final Activity activity, final MiGameOrder order) {
        MiGameSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // pay differs from payChannel only by passing -1 as the channel id to
                // onEnterPurchasePrepare, which hands the order to every registered purchase
                // listener.
                MiGameSdk.getInstance().onEnterPurchasePrepare(activity, -1, order);
            }
        });
    }

    /**
     * 发起渠道支付
     *
     * @param activity  游戏上下文
     * @param channelId 渠道ID
     * @param order     支付实例
     */
    public void payChannel(final Activity activity, final int channelId, final MiGameOrder order) {
        MiGameSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MiGameSdk.getInstance().onEnterPurchasePrepare(activity, channelId, order);
            }
        });
    }

    /**
     * 默认渠道分享
     *
     * @param activity    游戏上下文
     * @param shareParams 分享信息实例
     */
    public void share(final Activity activity, final MiGameShareParams shareParams) {
        MiGameSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // share is shareChannel with the channel fixed at 1009.
                ShareProxy.getInstance().share(activity, 1009, shareParams);
            }
        });
    }

    /**
     * 渠道分享
     *
     * @param activity    游戏上下文
     * @param channel     渠道ID
     * @param shareParams 分享信息
     */
    public void shareChannel(final Activity activity, final int channel, final MiGameShareParams shareParams) {
        MiGameSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ShareProxy.getInstance().share(activity, channel, shareParams);
            }
        });
    }

    /**
     * 拉起个人中心
     *
     * @param activity 游戏上下文传入参数
     */
    public void openUserCenter(final Activity activity) {
        MiGameSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserProxy.getInstance().openUserCenter(activity);
            }
        });
    }

    /**
     * 用户登出
     * 清空所有用户信息
     */
    public void logout() {
        MiGameSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // User data is cleared before onLogoutCompleted, which posts again. The game's
                // onLogoutResult therefore runs on a later main-loop turn and sees the data
                // already cleared.
                UserDataManager.getInstance().clearUserData();
                MiGameSdk.getInstance().onLogoutCompleted(51011, "SDK user logout");
            }
        });
    }
}
