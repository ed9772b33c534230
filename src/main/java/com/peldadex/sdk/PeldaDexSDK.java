/*
 * A singleton that keeps the game's current Activity and the JSON config, which is read from
 * assets once, starts the user, pay, share and points plugins, and passes each plugin outcome to
 * the single IXMGameSDKListener. Login takes two steps: onLoginResult hands the channel result to
 * the listener and authenticates it on a worker thread, then onAuthResult, back on the main
 * thread, stores the token and the login history. Lifecycle calls go to every registered
 * ActivityCallbackAdapter, and resume, pause and destroy also reach PeldaDexPoints. WeChat entry
 * events go to the stored OSDKExternalCallback when one is set.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.peldadex.sdk.base.IXMGameSDKListener;
import com.peldadex.sdk.helper.ObtainAssetsUtils;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.plugin.PeldaDexPay;
import com.peldadex.sdk.plugin.PeldaDexPoints;
import com.peldadex.sdk.plugin.PeldaDexShare;
import com.peldadex.sdk.plugin.PeldaDexUser;
import com.peldadex.sdk.utils.SharedPreferenceUtil;
import com.peldadex.sdk.verify.PeldaDexProxy;
import com.peldadex.sdk.verify.UToken;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 聚合层的中心：持有游戏的 Activity 和 SDK 配置（assets/peldadex_sdk_config.json），创建各插件，
 * 把插件的结果交给 PeldaDexPlatform 设置的监听，并把 Activity 生命周期和微信回调转给插件。
 */
public class PeldaDexSDK {
    private static final String TAG = "PeldaDexSDK";
    private static final String CONFIG_FILE = "peldadex_sdk_config.json";

    /**
     * Created on the first call to getInstance and kept for the life of the process.
     */
    private static PeldaDexSDK instance;

    /**
     * Replaced on every setContext, so it always holds the Activity given most recently.
     */
    private Activity context;
    private Application application;
    /**
     * Read by the first setContext that succeeds; later calls change the Activity but keep this
     * object.
     */
    private JSONObject config;
    /**
     * Bound to the main looper, so runOnMainThread can post work from the authentication thread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds a single listener: setSDKListener replaces the previous one, and each result is
     * dropped while it is null.
     */
    private IXMGameSDKListener listener;
    /**
     * Copy-on-write, so an adapter can be added while a lifecycle loop is running; that loop keeps
     * the list as it was when the loop began.
     */
    private final List<ActivityCallbackAdapter> activityCallbacks = new CopyOnWriteArrayList<>();
    private OSDKExternalCallback wxEntryActivityCallbacks;

    /**
     * Set only by a successful authentication or tourist bind, and cleared only by a logout with
     * code 8.
     */
    private UToken tokenData;
    /**
     * Read when a login result arrives, so setSdkIsTouristAccount has to run before onLoginResult
     * if the token is to carry the right flag.
     */
    private boolean sdkIsTouristAccount;

    private PeldaDexSDK() {
    }

    public static PeldaDexSDK getInstance() {
        if (instance == null) {
            instance = new PeldaDexSDK();
        }
        return instance;
    }

    /**
     * 创建各插件：用户插件（构造时完成核心层初始化）、支付、分享、埋点
     */
    public void init(Activity activity) {
        // setContext runs first, so the Activity and config are in place before any plugin's init
        // runs, and a missing config throws before any plugin is started.
        setContext(activity);
        PeldaDexUser.getInstance().init();
        PeldaDexPay.getInstance().init();
        PeldaDexShare.getInstance().init();
        PeldaDexPoints.getInstance().init();
    }

    public void setSDKListener(IXMGameSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        // Null is skipped and an adapter already in the list (by equals) is not added again, so an
        // adapter registered twice is still called only once per event.
        if (callback != null && !activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    public void setWxEntryActivityCallbacks(OSDKExternalCallback callbacks) {
        this.wxEntryActivityCallbacks = callbacks;
    }

    /**
     * 第一次设置时读取 SDK 配置；配置文件缺失时抛出 RuntimeException
     */
    public void setContext(Activity activity) {
        this.context = activity;
        this.application = activity.getApplication();
        // A null result throws and leaves config null, so the next setContext tries to read the
        // file again.
        if (config == null) {
            config = ObtainAssetsUtils.getJsonAssets(activity, CONFIG_FILE);
            if (config == null) {
                throw new RuntimeException(CONFIG_FILE + " is not a json object");
            }
        }
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, inside the caller; from any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainThreadHandler.post(runnable);
        }
    }

    /**
     * 网络不可用时提示并返回 false
     */
    public boolean checkNetworkAvailableNotify(Context ctx) {
        // A null context counts as no network: the method logs the error but cannot show a toast.
        if (ctx != null && SDKTools.isNetworkAvailable(ctx)) {
            return true;
        }
        Log.e(TAG, "network is not available");
        if (ctx != null) {
            Toast.makeText(ctx, "network is not available", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    // ---------------- 配置 ----------------

    private String getConfigString(String key) {
        // isNull is true both for a missing key and for a JSON null, so both return null instead
        // of text.
        if (config == null || config.isNull(key)) {
            return null;
        }
        // A value that is not a string comes back as its text, e.g. the number 123 as "123".
        return config.optString(key, null);
    }

    public long getAppID() {
        // optLong gives 0 for a key that is missing or not numeric, the same as when there is no
        // config at all.
        return config == null ? 0 : config.optLong("appId");
    }

    public String getAppKey() {
        return getConfigString("appKey");
    }

    public String getAppName() {
        return getConfigString("appName");
    }

    public String getAppPubkey() {
        return getConfigString("appPubKey");
    }

    public String getAppPrikey() {
        return getConfigString("appPriKey");
    }

    public int getCurrChannel() {
        return config == null ? 0 : config.optInt("channel");
    }

    public int getSubChannel() {
        return config == null ? 0 : config.optInt("subChannel");
    }

    public String getChannelName() {
        return getConfigString("channelName");
    }

    public String getSubChannelName() {
        return getConfigString("subChannelName");
    }

    public String getChannelConfigDescId() {
        return getConfigString("channelConfigDescId");
    }

    public String getSDKVersionCode() {
        return getConfigString("sdkVersionCode");
    }

    public String getPeldaDexServerURL() {
        return getConfigString("serverURL");
    }

    /**
     * 没有配置充值页地址时为 null
     */
    public String getPeldaDexRechargeURL() {
        String url = getConfigString("rechargeURL");
        // An empty string is treated as a missing key.
        return url == null || url.isEmpty() ? null : url;
    }

    public String getReportGetUrl() {
        return getConfigString("reportGetUrl");
    }

    public String getReportPostUrl() {
        return getConfigString("reportPostUrl");
    }

    public String getReportHost() {
        return getConfigString("reportHost");
    }

    public String getMiStatAppId() {
        return getConfigString("miStatAppId");
    }

    public String getMiStatAppKey() {
        return getConfigString("miStatAppKey");
    }

    public String getOneTrackAppId() {
        return getConfigString("oneTrackAppId");
    }

    public String getOneTrackChannel() {
        return getConfigString("oneTrackChannel");
    }

    /**
     * 配置 plugins 中该类型插件的类名，没有时为 null
     */
    public String getPluginClassName(int type) {
        // Plugin classes are keyed by the type number as text, e.g. type 1 looks up "1" in the
        // plugins object.
        JSONObject plugins = config == null ? null : config.optJSONObject("plugins");
        if (plugins == null || plugins.isNull(String.valueOf(type))) {
            return null;
        }
        return plugins.optString(String.valueOf(type), null);
    }

    // ---------------- 用户 ----------------

    /**
     * 最近一次认证成功的用户，未登录或登出后为 null
     */
    public UToken getUToken() {
        return tokenData;
    }

    /**
     * 渠道用户 ID；游客账号没有渠道用户，为 null
     */
    public String getSDKUserID() {
        return tokenData == null ? null : tokenData.getSdkUserID();
    }

    public void setSdkIsTouristAccount(boolean isTouristAccount) {
        this.sdkIsTouristAccount = isTouristAccount;
    }

    private void saveLoginHistory(boolean isTourist) {
        // Marks the device as having logged in before, and records whether that login was a
        // tourist one.
        SharedPreferenceUtil preferences = SharedPreferenceUtil.getInstance(context);
        preferences.putBoolean("IS_NEW_USER", false);
        preferences.putBoolean("PREVIOUS_LOGIN_IS_TOURIST", isTourist);
    }

    // ---------------- 结果 ----------------

    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult code:" + code + ";msg:" + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /**
     * 渠道登录成功（{"sid","token"}）：交给监听后，向服务器认证，认证结果经 onAuthResult 返回
     */
    public void onLoginResult(final String result) {
        // The listener sees the raw channel result before authentication starts, so each login
        // reaches it twice: once here and once through onAuthResult.
        if (listener != null) {
            listener.onLoginResult(result);
        }
        // Copied before the thread starts, so a later setSdkIsTouristAccount cannot change the
        // flag for this login.
        final boolean isTourist = sdkIsTouristAccount;
        // Each login gets a new thread, so this method returns to its caller at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UToken token = PeldaDexProxy.auth(result);
                token.setTouristAccount(isTourist);
                // Returns to the main thread, so the token and the listener's onAuthResult are
                // updated there and not on the worker thread.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onAuthResult(token);
                    }
                });
            }
        }).start();
    }

    public void onAuthResult(UToken authResult) {
        // A failed or null result keeps the previous token but is still passed to the listener.
        if (authResult != null && authResult.isSuc()) {
            tokenData = authResult;
            saveLoginHistory(authResult.isTouristAccount());
        }
        if (listener != null) {
            listener.onAuthResult(authResult);
        }
    }

    public void onLogout(int code, String msg) {
        // Only code 8 clears the token and reports the logout to the points plugin; every other
        // code just reaches the listener.
        if (code == 8) {
            tokenData = null;
            PeldaDexPoints.getInstance().reportLogout();
        }
        if (listener != null) {
            listener.onLogout(code, msg);
        }
    }

    public void onFetchProductsResult(int code, Map<String, PeldaDexProduct> products) {
        if (listener != null) {
            listener.onFetchProductCallback(code, products);
        }
    }

    public void onShareResult(int code, String msg) {
        if (listener != null) {
            listener.onShareCallback(code, msg);
        }
    }

    public void onPrivacyResult(int code, String msg) {
        if (listener != null) {
            listener.onPrivacyCallback(code, msg);
        }
    }

    public void onTouristBindResult(UToken uToken) {
        // Handled like a successful authentication: the token replaces the current one and the
        // login history is saved; a failure is only passed on.
        if (uToken != null && uToken.isSuc()) {
            tokenData = uToken;
            saveLoginHistory(uToken.isTouristAccount());
        }
        if (listener != null) {
            listener.onTouristBindCompleted(uToken);
        }
    }

    public void onFirstTouristLogin() {
        if (listener != null) {
            listener.onFirstTouristLogin();
        }
    }

    // ---------------- Activity 生命周期 ----------------

    public void onCreate() {
        // Adapters run in the order they were registered.
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onCreate();
        }
    }

    public void onStart() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onStart();
        }
    }

    public void onRestart() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onRestart();
        }
    }

    public void onResume() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onResume();
        }
        // PeldaDexPoints hears resume after all the adapters; pause and destroy reach it after the
        // adapters too.
        PeldaDexPoints.getInstance().onResume();
    }

    public void onPause() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onPause();
        }
        PeldaDexPoints.getInstance().onPause();
    }

    public void onStop() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onDestroy();
        }
        PeldaDexPoints.getInstance().onDestroy();
    }

    public void onNewIntent(Intent newIntent) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onNewIntent(newIntent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    // ---------------- 微信回调 Activity ----------------

    public void onWxCreate(Activity activity) {
        // Create and response log an error when no callback is set; new intent and destroy are
        // skipped without a log.
        if (wxEntryActivityCallbacks != null) {
            wxEntryActivityCallbacks.onWxCreate(activity);
        } else {
            Log.e(TAG, "wx entry callbacks not set, init the sdk first");
        }
    }

    public void onWxNewIntent(Activity activity, Intent intent) {
        if (wxEntryActivityCallbacks != null) {
            wxEntryActivityCallbacks.onWxNewIntent(activity, intent);
        }
    }

    public void onWxResp(Activity activity, Bundle bundle) {
        if (wxEntryActivityCallbacks != null) {
            wxEntryActivityCallbacks.onWxResp(activity, bundle);
        } else {
            Log.e(TAG, "wx entry callbacks not set, drop the wx response");
        }
    }

    public void onWxDestroy(Activity activity) {
        if (wxEntryActivityCallbacks != null) {
            wxEntryActivityCallbacks.onWxDestroy(activity);
        }
    }
}
