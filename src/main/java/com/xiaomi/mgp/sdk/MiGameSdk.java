/*
 * Acts as the central hub of the SDK: a lazily created singleton that stores the game Activity,
 * the application context, the configuration and plugin parameters loaded at init, the last login
 * result, and five listener lists. Game code and internal components report events through its on*
 * methods, which fan them out to the matching list. Lifecycle, external, user and purchase events
 * dispatch on the caller's thread. Game-facing SDKListener results are posted through a
 * main-looper Handler, except onLoginCompleted, which calls them directly. init must run before
 * anything reads configurations, plugin parameters or the context, since those fields are null
 * until then.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.db.DBManagerOperation;
import com.xiaomi.mgp.sdk.plugins.login.IUser;
import com.xiaomi.mgp.sdk.plugins.login.IUserListener;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.IPay;
import com.xiaomi.mgp.sdk.plugins.pay.IPurchaseListener;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.presenter.PayProxy;
import com.xiaomi.mgp.sdk.presenter.ShareProxy;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.PluginParams;
import com.xiaomi.mgp.sdk.utils.PluginsUtil;
import com.xiaomi.mgp.sdk.utils.PropertiesUtils;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiGameSdk {

    private static MiGameSdk instance;

    private Activity context;
    private Context application;

    /**
     * Holds the code of the last onLoginCompleted call. userInfo is set only by a 51001 result
     * carrying a user and is cleared by any other code.
     */
    private int userCode;
    private MiGameUser userInfo;

    private SDKConfigurations sdkConfigurations;
    private PluginParams pluginParams;

    /**
     * The listener lists are copy-on-write, so each for-each loop below iterates a snapshot and a
     * listener may add or remove entries during dispatch without ConcurrentModificationException.
     * The getters return these live lists, which is how other components register.
     */
    private List<SDKListener> gameSdkListeners = new CopyOnWriteArrayList<>();
    private List<IGameActivityListener> gameActivityListeners = new CopyOnWriteArrayList<>();
    private List<IExternalsListener> externalsListeners = new CopyOnWriteArrayList<>();
    private List<IUserListener> userListeners = new CopyOnWriteArrayList<>();
    private List<IPurchaseListener> purchaseListeners = new CopyOnWriteArrayList<>();
    private Handler handler;

    private MiGameSdk() {
        // The handler is bound to the main looper in the constructor, so it is never null
        // afterwards and runOnMainThread always posts through it.
        handler = new Handler(Looper.getMainLooper());
    }

    public static MiGameSdk getInstance() {
        if (instance == null) {
            instance = new MiGameSdk();
        }
        return instance;
    }

    /**
     * sdk初始化
     *
     * @param context     游戏上下文
     * @param sdkListener SDK监听实例
     */
    public void init(Activity context, SDKListener sdkListener) {
        // Each call appends sdkListener and a new SDKActivityListener, so calling init twice makes
        // every game callback and activity result fire twice.
        this.context = context;
        // getApplication returns the application context, not the Activity.
        this.application = context.getApplicationContext();
        this.gameSdkListeners.add(sdkListener);
        this.gameActivityListeners.add(new SDKActivityListener());
        // Configurations load before UrlPath is given its base URL, because getServerBaseUrl reads
        // sdkConfigurations. They also load before the proxies are initialised.
        sdkConfigurations = new SDKConfigurations(PropertiesUtils.obtainAssetsConfigs(context, "mi_osdk_configs.properties"));
        pluginParams = new PluginParams(PropertiesUtils.obtainAssetsPlugin(context, "osdk_plugins.json"));

        PluginsUtil.init(context);
        UrlPath.getInstance().setBaseUrl(getInstance().getServerBaseUrl());
        DBManagerOperation.init(context.getApplicationContext());
        // Init UserProxy
        UserProxy.getInstance().init();
        // Init PayProxy
        PayProxy.getInstance().init();
        // Init ShareProxy
        ShareProxy.getInstance().init(getInstance().getContext());
    }

    public void exit(Activity context) {
        context.getApplication();
        context.finish();
        // new Handler() binds to the calling thread's looper, so exit needs a thread with a
        // Looper, normally the main thread. The process is ended 250 ms after finish() is
        // requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 250);

    }

    /**
     * 获取SDK初始化监听集合
     *
     * @return 监听实例集合
     */
    public List<SDKListener> getGameSdkListeners() {
        return gameSdkListeners;
    }

    /**
     * 获取Android生命周期监听集合
     *
     * @return 监听实例集合
     */
    public List<IGameActivityListener> getGameActivityListeners() {
        return gameActivityListeners;
    }

    public List<IExternalsListener> getExternalsListeners() {
        return externalsListeners;
    }

    /**
     * 获取用户操作相关监听集合
     *
     * @return 监听实例集合
     */
    public List<IUserListener> getUserListeners() {
        return userListeners;
    }

    /**
     * 获取支付回调监听集合
     *
     * @return 监听实例集合
     */
    public List<IPurchaseListener> getPurchaseListeners() {
        return purchaseListeners;
    }

    //game activity begin
    public void onCreate() {
        // Lifecycle callbacks are forwarded synchronously, in registration order, to every
        // activity listener.
        for (IGameActivityListener listener : gameActivityListeners) {
            listener.onCreate();
        }
    }

    public void onStart() {
        for (IGameActivityListener listener : gameActivityListeners) {
            listener.onStart();
        }
    }

    public void onResume() {
        for (IGameActivityListener listener : gameActivityListeners) {
            listener.onResume();
        }
    }

    public void onPause() {
        for (IGameActivityListener listener : gameActivityListeners) {
            listener.onPause();
        }
    }

    public void onStop() {
        for (IGameActivityListener listener : gameActivityListeners) {
            listener.onStop();
        }
    }

    public void onDestroy() {
        // Teardown runs in this order: user plugins, then pay plugins, then activity listeners,
        // then user listeners. getPluginParams() is null before init, so onDestroy must not run
        // before init.
        Map<Integer, IUser> userMap = getPluginParams().getUserPlugins();
        for (Map.Entry<Integer, IUser> entry : userMap.entrySet()) {
            entry.getValue().onDestroy();
        }
        Map<Integer, IPay> payMap = getPluginParams().getPayPlugins();
        for (Map.Entry<Integer, IPay> entry : payMap.entrySet()) {
            entry.getValue().onDestroy();
        }
        for (IGameActivityListener listener : gameActivityListeners) {
            listener.onDestroy();
        }
        for (IUserListener listener : userListeners) {
            listener.onDestroy();
        }
    }

    /**
     * SDKActivityListener, registered in init, is one receiver here. It either handles request
     * code 51804 itself or forwards the result to the proxies.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IGameActivityListener listener : gameActivityListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
    //game activity end


    public void onExternalActivityCreate(Activity activity) {
        Log.d("MiGameSDK", "onExternalActivityCreate");

        // External-activity events reach only externalsListeners. This class adds none, so with no
        // outside registrations these calls only log.
        for (IExternalsListener listener : externalsListeners) {
            listener.onExternalActivityCreate(activity);
        }
    }

    public void onExternalActivityNewIntent(Activity activity, Intent intent) {
        Log.d("MiGameSDK", "onExternalActivityNewIntent");
        for (IExternalsListener callback : externalsListeners) {
            callback.onExternalActivityNewIntent(activity, intent);
        }
    }

    public void onExternalCallback(Activity activity, Bundle args) {
        Log.d("MiGameSDK", "onExternalCallback");
        for (IExternalsListener listener : externalsListeners) {
            listener.onExternalCallback(activity, args);
        }
    }

    //login && user info
    public void onRouterInit() {
        for (IUserListener listener : userListeners) {
            listener.onInit();
        }
    }

    public void onRouterSignInUser(Activity ctx, int type, String extra) {
        for (IUserListener listener : userListeners) {
            listener.onSignInUser(ctx, type, extra);
        }
    }

    public void onLoginUserStart(Activity activity, int channelId, UserProxy.OnUserLoginListener loginListener) {
        for (IUserListener listener : userListeners) {
            listener.onLoginUserStart(activity, channelId, loginListener);
        }
    }

    /**
     * MiGamePlatform.signInUser calls this for success, cancel and failure alike, with a null user
     * for the latter two.
     */
    public void onLoginAuthFinished(int code, int stateCode, MiGameUser user) {
        for (IUserListener listener : userListeners) {
            listener.onLoginUserFinished(code, stateCode, user);
        }
    }

    public void onVisitorAcquireUserStart(Activity activity) {
        for (IUserListener listener : userListeners) {
            listener.onAcquireUserStart(activity);
        }
    }

    public void onVisitorAcquireUserCompleted(int code, int stateCode, MiGameUser user) {
        for (IUserListener listener : userListeners) {
            listener.onAcquireUserFinished(code, stateCode, user);
        }
    }

    // payment
    public void onEnterPurchasePrepare(Activity activity, int channelId, MiGameOrder order) {
        // Reached from MiGamePlatform.pay with channel -1 and from payChannel with the game's
        // channel id. Each purchase listener receives the same order.
        for (IPurchaseListener listener : purchaseListeners) {
            listener.onPurchasePreparing(activity, channelId, order);
        }
    }

    public void onEnterPurchaseCompleted(int channelId, int code, int stateCode, String orderId) {
        for (IPurchaseListener listener : purchaseListeners) {
            listener.onPurchaseCompleted(channelId, code, stateCode, orderId);
        }
    }

    // call game callback
    public void onInitCompleted(final int code, final String desc) {
        // The game callback is posted so the game's listener always runs on the main looper, even
        // when this is called from a worker thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (SDKListener listener : gameSdkListeners) {
                    listener.onInitResult(code, desc);
                }
            }
        });
    }

    public void onLoginCompleted(int code, MiGameUser info) {
        // Any code other than 51001 clears the stored user first. Traced: 51001 with a user stores
        // it, takes its channel id and reports status 0. 51003 keeps channel -9999 and reports
        // status 2. Any other code, or 51001 with a null user, reports status 1 with channel
        // -9999, and in the 51001 case userInfo keeps its previous value.
        if (code != 51001) {
            userCode = 0;
            userInfo = null;
        }
        int channelId = -9999;
        int status;
        if (code == 51001 && info != null) {
            userCode = code;
            userInfo = info;
            channelId = userInfo.getChannelId();
            status = 0;
        } else if (code == 51003) {
            userCode = code;
            status = 2;
        } else {
            userCode = code;
            status = 1;
        }
        // The analytics event is tracked before the game is told, using the status and channel
        // worked out above.
        Analytics.track(BeanFactory.createLogin("165.63.3.1.2487",
                status, userCode, channelId));

        // Unlike the other game callbacks this one is not posted, so onLoginResult runs on
        // whatever thread reported the login.
        for (SDKListener sdkListener : getGameSdkListeners()) {
            sdkListener.onLoginResult(code, info);
        }
    }

    public void onLogoutCompleted(final int code, final String desc) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (SDKListener listener : gameSdkListeners) {
                    listener.onLogoutResult(code, desc);
                }
            }
        });
    }

    public void onPayCompleted(final int code, final int payChannelId, final String orderId) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (SDKListener listener : gameSdkListeners) {
                    listener.onPayResult(code, payChannelId, orderId);
                }
            }
        });
    }

    public void onQueryProductsCompleted(final int code, final Map<String, MiGameProduct> map) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (SDKListener listener : gameSdkListeners) {
                    listener.onQueryProductsResult(code, map);
                }
            }
        });
    }

    public void onShareCompleted(final int code, final String desc) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (SDKListener listener : gameSdkListeners) {
                    listener.onShareResult(code, desc);
                }
            }
        });
    }

    public void onGenerateVisitorCompleted(final boolean isRecent, final OnVisitorRegisterCallback loginCallback) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (SDKListener listener : gameSdkListeners) {
                    listener.onGenerateVisitorResult(isRecent, loginCallback);
                }
            }
        });
    }

    public void onLinkVisitorCompleted(final int code, final MiGameUser info, final OnVisitorLinkCallback bindCallback) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (SDKListener listener : gameSdkListeners) {
                    listener.onLinkVisitorResult(code, info, bindCallback);
                }
            }
        });
    }

    /**
     * post always queues, even when already on the main thread, so the runnable runs on a later
     * loop turn rather than inline. The Activity branch is used only if handler is null.
     */
    public void runOnMainThread(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public int getUserCode() {
        return userCode;
    }

    public MiGameUser getUserInfo() {
        return userInfo;
    }

    /**
     * 返回sdk配置
     *
     * @return sdk配置
     */
    public SDKConfigurations getSdkConfigurations() {
        return sdkConfigurations;
    }

    /**
     * 获取插件配置
     *
     * @return 插件配置
     */
    public PluginParams getPluginParams() {
        return pluginParams;
    }

    /**
     * 返回业务上下文
     *
     * @return 业务上下文
     */
    public Activity getContext() {
        return context;
    }

    /**
     * Throws NullPointerException before init, since context is set only there.
     */
    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * 返回应用上下文
     *
     * @return 获取应用上下文
     */
    public Context getApplication() {
        return application;
    }

    /**
     * 返回网易appId
     *
     * @return 网易appid
     */
    public String getPhoneQuickAppId() {
        return getSdkConfigurations().getString("neteasyappid");
    }

    public long getAppId() {
        return getSdkConfigurations().getLong("appid");
    }

    public String getAppKey() {
        return getSdkConfigurations().getString("appkey");
    }

    /**
     * 返回Server根路径
     *
     * @return 业务服务器根路径
     */
    public String getServerBaseUrl() {
        // During init, UrlPath takes its base URL from this key.
        return getSdkConfigurations().getString("SDK_SERVER_BASEURL");
    }

    public String getServerPublicKey() {
        return getSdkConfigurations().getString("SERVER_PUBLIC_KEY");
    }

    public String getClientPrivateKey() {
        return getSdkConfigurations().getString("CLIENT_PRIVATE_KEY");
    }

    /**
     * 返回登录渠道
     *
     * @return 支持的登录渠道
     */
    public List<String> getLoginTypes() {
        // The comma-separated LOGIN_TYPES value becomes a fresh mutable list. For example, "x,y,"
        // yields [x, y] because split drops trailing empty strings. Callers may change the list
        // without affecting the configuration.
        String[] loginTypes = getInstance()
                .getSdkConfigurations().getString("LOGIN_TYPES").split(",");
        ArrayList<String> loginTypesList = new ArrayList<>(Arrays.asList(loginTypes));
        return loginTypesList;
    }

    /**
     * 返回支付渠道
     *
     * @return 支持的支付渠道
     */
    public List<String> getPayTypes() {
        // Uses the same parsing as getLoginTypes, applied to PAY_TYPES.
        String[] payTypes = getInstance()
                .getSdkConfigurations().getString("PAY_TYPES").split(",");
        ArrayList<String> payTypesList = new ArrayList<>(Arrays.asList(payTypes));
        return payTypesList;
    }
}
