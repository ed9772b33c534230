/*
 * Wraps the PeldaDexSDK singleton and its channel plugins (user, pay, share, privacy, points)
 * behind one game-facing singleton. init registers one IXMGameSDKListener that turns numeric SDK
 * result codes and auth tokens into typed calls on the game's PeldaDexInitListener, recording
 * MiStat, points and analytics events along the way and posting many of the calls through
 * runOnMainThread. Game callbacks are wired only in init; no other method here holds the game's
 * listener. Many public entry points check the network and then post the matching plugin call,
 * falling back to another call or doing nothing when a channel lacks the feature. Login state
 * crosses calls through isSwitchAccount, which the loginConfig callbacks set and onAuthResult
 * reads.
 */
package com.peldadex.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ellelor.apimonitor.ApiMonitorManager;
import com.ellelor.apimonitor.bean.ApiMonitorDataBean;
import com.ellelor.apimonitor.okhttp.ApiMonitorCallBack;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.ReportSDK;
import com.peldadex.sdk.ShareParams;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.activity.CommonWebActivity;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.base.IAcquireAccountListener;
import com.peldadex.sdk.base.IXMGameSDKListener;
import com.peldadex.sdk.bean.BeanFactory;
import com.peldadex.sdk.bean.MonitorBean;
import com.peldadex.sdk.distributor.login.PeldaDexLoginController;
import com.peldadex.sdk.distributor.login.listener.CanTouristLoginListener;
import com.peldadex.sdk.distributor.login.task.BindTouristTask;
import com.peldadex.sdk.distributor.login.task.TouristLoginTask;
import com.peldadex.sdk.distributor.report.MiStatUtils;
import com.peldadex.sdk.distributor.report.ReporterUtils;
import com.peldadex.sdk.distributor.report.PeldaDexVisitorID;
import com.peldadex.sdk.manager.UserDataManager;
import com.peldadex.sdk.plugin.PeldaDexPay;
import com.peldadex.sdk.plugin.PeldaDexPoints;
import com.peldadex.sdk.plugin.PeldaDexPrivacy;
import com.peldadex.sdk.plugin.PeldaDexShare;
import com.peldadex.sdk.plugin.PeldaDexUser;
import com.peldadex.sdk.utils.Base64;
import com.peldadex.sdk.verify.UToken;
import com.peldadex.sdk.verify.PeldaDexProxy;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PeldaDexPlatform {

    /**
     * Application context captured in init, so this field does not keep the Activity passed there
     * alive; PeldaDexSDK still receives the Activity itself.
     */
    private Context mContext;
    /**
     * Chooses the branch onAuthResult takes. It becomes true after onSwitchAccount(String) and
     * false after onLoginResult(String), and nothing else writes it. It starts false, so a token
     * that arrives before either callback is handled as a normal login.
     */
    private boolean isSwitchAccount = false;
    private static PeldaDexPlatform instance;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static PeldaDexPlatform getInstance() {
        if (instance == null) {
            instance = new PeldaDexPlatform();
        }
        return instance;
    }

    /**
     * 游戏初始化SDK,SDK初始化完成后，调用登录
     */
    public void init(Activity context, final PeldaDexInitListener callback) {
        // Without a listener nothing is set up at all: no SDK listener, no stats, no reporter and
        // no SDK init. Only a log line records the refusal, and no result is delivered.
        if (callback == null) {
            Log.d("PeldaDexSDK", "PeldaDexInitListener must be not null.");
            return;
        }
        mContext = context.getApplicationContext();
        try {
            PeldaDexSDK.getInstance().setContext(context);
            // Every SDK event from here on arrives through this one anonymous listener and is
            // translated into a call on callback. It is registered before PeldaDexSDK.init and
            // onCreate below, so any result those steps raise through the listener already finds
            // it in place.
            PeldaDexSDK.getInstance().setSDKListener(new IXMGameSDKListener() {
                @Override
                public void onLogout(int code, final String msg) {
                    // Handed to runOnMainThread rather than called directly; privacy, product,
                    // recharge and switch notices below are posted the same way.
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLogout(code, msg);
                        }
                    });
                }

                @Override
                public void onPrivacyCallback(int code, final String msg) {
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPrivacyResult(code, msg);
                        }
                    });
                }

                @Override
                public void onFetchProductCallback(int code, final Map<String, PeldaDexProduct> information) {
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFetchProductsResult(code, information);
                        }
                    });
                }

                @Override
                public void onResult(final int code, final String msg) {
                    // Logged on the reporting thread, before the switch itself runs inside the
                    // posted Runnable.
                    Log.d("PeldaDexSDK", "onResult.code:" + code + ";msg:" + msg);
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Routes the integer code to a typed callback: 1 and 2 go to
                            // onInitResult, 5 and 43 to onLoginResult, 10, 11, 33, 34 and 35 to
                            // onPayResult, and 40 to onDestroy. Any other value, for example 24,
                            // reaches the generic onResult through default.
                            switch (code) {
                                case 1:
                                    callback.onInitResult(1, msg);
                                    break;
                                case 2:
                                    callback.onInitResult(2, msg);
                                    break;
                                case 5:
                                    //登录失败
                                    HashMap<String,String> loginErrCode = new HashMap<>();
                                    // The message string doubles as the errCode stat parameter.
                                    loginErrCode.put("errCode",msg);
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "channel_login_fail", loginErrCode);
                                    // No token exists for this failure, so a fresh empty UToken is
                                    // reported to points as a failed login. The game then gets
                                    // code 5 with a null token, the same shape as the null-token
                                    // case in onAuthResult.
                                    PeldaDexPoints.getInstance().reportLogin(new UToken(), false);
                                    callback.onLoginResult(5, null);
                                    break;
                                // default sits among the cases but still catches only codes not
                                // listed anywhere in this switch, so its position does not change
                                // matching.
                                default:
                                    callback.onResult(code, msg);
                                    break;
                                case 10:
                                    // Success is counted under both a channel and a u8 stat name
                                    // before the order is reported.
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "channel_pay_succ");
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "u8_pay_succ");
                                    //支付成功
                                    PayParams successParams = PeldaDexPay.getInstance().getCurrPayParams();
                                    // Stays empty when the pay plugin holds no current PayParams;
                                    // the analytics order event is then still sent with an empty
                                    // order ID, while points reporting is skipped.
                                    String orderId = "";
                                    if (successParams != null) {
                                        PeldaDexPoints.getInstance().reportPurchase(successParams, true);
                                        orderId = successParams.getOrderID();
                                    }
                                    // Order events pass an outcome value and the result code:
                                    // success 0 and 10, failure 1 and 11, cancel 2 and 33, and
                                    // code 34 uses 1 and 34 with an empty order ID.
                                    Analytics.track(BeanFactory.createOrder("165.64.2.1.2507", 0, 10, orderId));
                                    Log.d("PeldaDexSDK", "PeldaDexPoints 上报支付成功数据");
                                    callback.onPayResult(10, msg);
                                    break;
                                case 11:
                                    //支付失败
                                    HashMap<String,String> payErrCode = new HashMap<>();
                                    payErrCode.put("errCode",msg);
                                    // Three events are recorded: the channel and u8 failure names
                                    // with the errCode map, then u8_pay_fail again without
                                    // parameters.
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "channel_pay_fail", payErrCode);
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "u8_pay_fail", payErrCode);
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "u8_pay_fail");
                                    // Same PayParams lookup as the success case, but reported to
                                    // points with success set to false.
                                    PayParams failParams = PeldaDexPay.getInstance().getCurrPayParams();
                                    String failOrderId = "";
                                    if (failParams != null) {
                                        Log.d("PeldaDexSDK", "PeldaDexPoints 上报支付失败数据");
                                        PeldaDexPoints.getInstance().reportPurchase(failParams, false);
                                        failOrderId = failParams.getOrderID();
                                    }
                                    Analytics.track(BeanFactory.createOrder("165.64.2.1.2507", 1, 11, failOrderId));
                                    callback.onPayResult(11, msg);
                                    break;
                                case 33:
                                    //支付取消
                                    PayParams cancelParams = PeldaDexPay.getInstance().getCurrPayParams();
                                    // A cancel is reported to points as an unsuccessful purchase,
                                    // like a failure, but records no MiStat events.
                                    String cancelOrderId = "";
                                    if (cancelParams != null) {
                                        Log.d("PeldaDexSDK", "PeldaDexPoints 上报支付取消数据");
                                        PeldaDexPoints.getInstance().reportPurchase(cancelParams, false);
                                        cancelOrderId = cancelParams.getOrderID();
                                    }
                                    Analytics.track(BeanFactory.createOrder("165.64.2.1.2507", 2, 33, cancelOrderId));
                                    callback.onPayResult(33, msg);
                                    break;
                                case 34: {
                                    // Unlike 10, 11 and 33, the game callback runs before the
                                    // analytics event here, and no current PayParams are read.
                                    callback.onPayResult(34, msg);
                                    Analytics.track(BeanFactory.createOrder("165.64.2.1.2507", 1, 34, ""));
                                    break;
                                }
                                case 35:
                                    // Passed through to the game with no stats, points or
                                    // analytics.
                                    callback.onPayResult(35, msg);
                                    break;
                                case 40: {
                                    // Code 40 carries nothing to the game except the onDestroy
                                    // call; msg is dropped.
                                    callback.onDestroy();
                                    break;
                                }
                                case 43:
                                    // Forwarded as a login result with a null token and no stats.
                                    callback.onLoginResult(43, null);
                                    break;
                            }
                        }
                    });
                }

                @Override
                public void onAuthResult(final UToken authResult) {
                    // The first analytics login event is recorded on the reporting thread before
                    // posting. A null token counts as a failure with an empty code; otherwise
                    // success and code come from the token.
                    Log.d("PeldaDexSDK", "onAuthResult token:" + authResult);
                    if (authResult != null) {
                        Analytics.track(BeanFactory.createLogin("165.63.2.1.2489", authResult.isSuc() ? 0 : 1, authResult.getCode()));
                    } else {
                        Analytics.track(BeanFactory.createLogin("165.63.2.1.2489", 1, ""));
                    }
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null token skips every stat and points report below; only the
                            // earlier analytics failure event was recorded for it.
                            if (authResult == null) {
                                // No result at all: a failed login, as onResult(5) reports one.
                                callback.onLoginResult(5, null);
                                return;
                            }
                            // Default stat names. A tourist token swaps both for their tourist
                            // variants, so a failed tourist login records u8_tourist_login_fail
                            // with its errCode.
                            String succ = "u8_login_succ";
                            String fail = "u8_login_fail";
                            //添加游客账号登录统计
                            if (authResult.isTouristAccount()) {
                                succ = "u8_tourist_login_succ";
                                fail = "u8_tourist_login_fail";
                            }
                            // The flag reflects the most recent loginConfig callback and is not
                            // reset here. Later tokens keep taking this branch until
                            // onLoginResult(String) clears it.
                            if (isSwitchAccount) {
                                //当前是切换登录
                                if (authResult.isSuc()) {
                                    //切换登录成功
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", succ);
                                    Analytics.track(BeanFactory.createLogin("165.63.2.1.2490", 0, authResult.getCode()));
                                    // A successful switch reaches the game through
                                    // onSwitchAccount, not onLoginResult, and is not reported to
                                    // points.
                                    callback.onSwitchAccount(authResult);
                                } else {
                                    //切换登录失败
                                    HashMap<String,String> params = new HashMap<>();
                                    // A failed switch records the stat and analytics failure and
                                    // logs an error, but calls nothing on the game callback and
                                    // reports nothing to points.
                                    params.put("errCode",String.valueOf(authResult.getCode()));
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", fail,params);
                                    Log.e("PeldaDexSDK", "switch account auth failed.");
                                    Analytics.track(BeanFactory.createLogin("165.63.2.1.2490", 1, authResult.getCode()));
                                }
                            } else {
                                if (!authResult.isSuc()) {
                                    //登录失败
                                    HashMap<String,String> params = new HashMap<>();
                                    params.put("errCode",String.valueOf(authResult.getCode()));
                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", fail, params);
                                    PeldaDexPoints.getInstance().reportLogin(authResult, false);
                                    Analytics.track(BeanFactory.createLogin("165.63.2.1.2490", 1, authResult.getCode()));
                                    // A normal login failure reaches the game as code 5 together
                                    // with the token, so the game can read its error code. A null
                                    // token gives code 5 with null instead.
                                    callback.onLoginResult(5, authResult);
                                } else {

                                    MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", succ);

                                    // A first login is reported to points as a registration
                                    // instead of a login; both are reported as successful.
                                    if (!authResult.isFirstLogin()) {
                                        PeldaDexPoints.getInstance().reportLogin(authResult, true);
                                    } else {
                                        PeldaDexPoints.getInstance().reportRegister(authResult, true);
                                    }
                                    Analytics.track(BeanFactory.createLogin("165.63.2.1.2490", 0, authResult.getCode()));

                                    // Code 4 marks login success; within this class it is produced
                                    // only here, never through onResult.
                                    callback.onLoginResult(4, authResult);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onShareCallback(int code, String msg) {
                    // Called on whatever thread the SDK uses, without runOnMainThread.
                    // onSinglePayResult, onCustomInitResult, onFirstTouristLogin and
                    // onTouristBindCompleted also forward directly.
                    callback.onShareResult(code, msg);
                }

                @Override
                public void onRechargeCallback(int code, final PeldaDexOrder order) {
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRechargeResult(code, order);
                        }
                    });
                }

                @Override
                public void onSinglePayResult(int code, PeldaDexOrder order) {
                    callback.onSinglePayResult(code, order);
                }

                @Override
                public void onSwitchAccount() {
                    // A switch notice without loginConfig reaches the game as a logout with code 8
                    // and an empty message.
                    PeldaDexSDK.getInstance().runOnMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    callback.onLogout(8, "");
                                }
                            }
                    );
                }

                @Override
                public void onLoginResult(String loginConfig) {
                    Log.d("PeldaDexSDK", "SDK 登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                    Log.d("PeldaDexSDK", loginConfig);
                    // Only resets the flag read by onAuthResult; the game hears about the login
                    // when the token arrives there.
                    isSwitchAccount = false;
                }

                @Override
                public void onSwitchAccount(String loginConfig) {
                    Log.d("PeldaDexSDK", "SDK 切换帐号并登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                    Log.d("PeldaDexSDK", loginConfig);
                    // Marks following tokens as switch results, so onAuthResult delivers a
                    // successful one through onSwitchAccount.
                    isSwitchAccount = true;
                }

                @Override
                public void onCustomInitResult(final String customInitResult) {
                    callback.onCustomInitResult(customInitResult);
                }

                @Override
                public void onFirstTouristLogin() {
                    callback.onFirstTouristLogin();
                }

                @Override
                public void onTouristBindCompleted(UToken uToken) {
                    // Maps the token's success flag to 31001 on success and 31002 on failure.
                    // isSuc is called directly, so the token must not be null.
                    int code = uToken.isSuc() ? 31001 : 31002;
                    callback.onTouristBindResult(code,uToken);
                }
            });

            // 初始化统计
            MiStatUtils.init(context);
            // Counted right after MiStatUtils.init and before the reporter, visitor ID, SDK init,
            // onCreate and monitor steps, so it is recorded even if one of those later steps
            // throws.
            MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "mgp_sdk_init");

            //初始化计费上报
            ReporterUtils.init(context,
                    String.valueOf(PeldaDexSDK.getInstance().getAppID()),
                    PeldaDexSDK.getInstance().getReportGetUrl(),
                    PeldaDexSDK.getInstance().getReportPostUrl(),
                    PeldaDexSDK.getInstance().getReportHost());

            // 初始化设备ID
            PeldaDexVisitorID.init(context);

            // 初始化
            PeldaDexSDK.getInstance().init(context);

            //onCreate
            PeldaDexSDK.getInstance().onCreate();

            // 初始化监控
            initMonitor();

        } catch (Exception e) {
            // Any exception from the setup steps reports init result 2 with the exception message.
            // This call goes straight to the game on the calling thread, not through
            // runOnMainThread, and the steps after the failing one do not run.
            callback.onInitResult(2, e.getMessage());
            Log.e("PeldaDexSDK", "init failed.", e);
            e.printStackTrace();
        }
    }


    private void initMonitor() {

        // The app ID becomes a string by concatenation with an empty string. Both monitor
        // callbacks funnel into track and differ only in the success flag they pass.
        ApiMonitorManager.getInstance().init("" + PeldaDexSDK.getInstance().getOneTrackAppId(),
                null, 1,
                PeldaDexSDK.getInstance().getOneTrackChannel(),
                new ApiMonitorCallBack() {
                    @Override
                    public void onSuccessReport(ApiMonitorDataBean apiMonitorDataBean) {
                        track(apiMonitorDataBean, true);
                        Log.d("MiGameSDK", "[onSuccessReport]");
                    }

                    @Override
                    public void onFailReport(ApiMonitorDataBean apiMonitorDataBean) {
                        track(apiMonitorDataBean, false);
                        Log.d("MiGameSDK", "[onFailReport]");
                    }
                });
        // Turns off the monitor library's own logging; the Log.d lines in the two callbacks above
        // are unaffected.
        ApiMonitorManager.setShowLog(false);
    }


    private void track(ApiMonitorDataBean apiMonitorDataBean, boolean isSuccess) {
        // Copies one monitored request's address, status and timing fields into a MonitorBean for
        // ReportSDK. A null IP list stays null; otherwise a list of two addresses, for example,
        // becomes a two-element String array. The network SDK version is a fixed string rather
        // than read from the library.
        MonitorBean monitorBean = new MonitorBean.Builder()
                .setNetSdkVersion("3.12.12")
                .setRequestTime(apiMonitorDataBean.getDateTime())
                .setSuccess(isSuccess)
                .setResponseCode(apiMonitorDataBean.getNetCode())
                .setExceptionTag(apiMonitorDataBean.getErrorMsg())
                .setScheme(apiMonitorDataBean.getScheme())
                .setHost(apiMonitorDataBean.getHost())
                .setPort(apiMonitorDataBean.getPort())
                .setPath(apiMonitorDataBean.getPath())
                .setIps(apiMonitorDataBean.getIps() == null ? null : apiMonitorDataBean.getIps().toArray(new String[apiMonitorDataBean.getIps().size()]))
                .setDnsLookupTime(apiMonitorDataBean.getDns())
                .setTcpConnectTime(apiMonitorDataBean.getConnect())
                .setHandshakeTime(apiMonitorDataBean.getHandShake())
                .setRequestDataSendTime(apiMonitorDataBean.getRequestDataSend())
                .setReceiveFirstByteTime(apiMonitorDataBean.getResponseFirstByte())
                .setReceiveAllByteTime(apiMonitorDataBean.getResponseAllByte())
                .setDuration(apiMonitorDataBean.getAllDuration())
                .build();
        ReportSDK.getInstance().reportMonitorEvent(monitorBean);
    }


    /**
     * 游戏登录
     */
    public void login(final Activity context) {
        // A null Activity makes login a silent no-op: no stat event, no analytics and no result.
        if (context != null) {
            MiStatUtils.getInstance().changeTrackId();
            MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "fork_channel_login");
            PeldaDexSDK.getInstance().setContext(context);
            // When offline, code 5 goes to PeldaDexSDK.onResult, which is the code the listener's
            // onResult treats as a channel login failure. setContext and the fork_channel_login
            // stat have already run by then.
            if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
                PeldaDexSDK.getInstance().onResult(5, "network is not available");
                return;
            }
            PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    PeldaDexUser.getInstance().login();
                }
            });
            // Recorded only when the network check passed, and not tied to the outcome of the
            // posted login.
            Analytics.track(BeanFactory.createLogin("165.63.1.1.2481"));
        }
    }

    /**
     * 查询已登录用户
     */
    public void lastTimeLogin(final Activity context){
        // Unlike login, this neither sets the SDK context nor records stats; when offline it still
        // reports code 5.
        if (context != null) {
            if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
                PeldaDexSDK.getInstance().onResult(5, "network is not available");
                return;
            }

            PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    PeldaDexLoginController.getInstance().lastTimeLogin(context);
                }
            });
        }
    }

    /**
     * 查询所支持的登录
     */
    public void canTouristLogin(final Activity context, final CanTouristLoginListener callback){
        // Both arguments must be non-null. When offline it returns without calling the listener or
        // reporting any code, so the caller gets no answer in that case.
        if(context != null && callback !=null){
            if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
                return;
            }

            PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    PeldaDexLoginController.getInstance().checkTouristLogin(callback);
                }
            });
        }
    }


    /**
     * 游客登录
     */
    public void touristLogin(final Activity context) {
        // The network is checked before the track ID changes, the reverse of login, so an offline
        // tourist attempt records no stat.
        if (context != null) {
            if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
                PeldaDexSDK.getInstance().onResult(5, "network is not available");
                return;
            }
            MiStatUtils.getInstance().changeTrackId();
            MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "fork_u8_tourist_login");
            PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A channel with its own visitor flow handles this itself. Otherwise the
                    // built-in task runs, and its token is passed back through
                    // PeldaDexSDK.onAuthResult.
                    if (PeldaDexUser.getInstance().isSupport("generateVisitor")) {
                        PeldaDexUser.getInstance().generateVisitor();
                    } else {
                        TouristLoginTask.OnLoginFinishedListener listener = new TouristLoginTask.OnLoginFinishedListener() {
                            @Override
                            public void onResult(UToken token) {
                                // Marked as a tourist token first; the listener's onAuthResult
                                // reads this flag to choose the tourist stat names.
                                token.setTouristAccount(true);
                                PeldaDexSDK.getInstance().onAuthResult(token);
                            }
                        };
                        PeldaDexLoginController.getInstance().touristLogin(context, listener);
                    }
                }
            });
        }
    }

    /**
     * 游客账号登录绑定
     */
    public void bindTouristLogin(final Activity context,
                                 final String userId) {
        // When offline, binding returns with no result and no stat.
        if (context != null) {
            if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
                return;
            }
            MiStatUtils.getInstance().changeTrackId();
            MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "fork_u8_tourist_bind");
            PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A channel that supports linkUser binds on its own. Otherwise the account is
                    // fetched first, and the bind task starts only inside that callback, using the
                    // userId passed to this method.
                    if(PeldaDexUser.getInstance().isSupport("linkUser")){
                        PeldaDexUser.getInstance().linkUser();
                    } else {
                        IAcquireAccountListener listener = new IAcquireAccountListener() {
                            @Override
                            public void onAcquireAccountResult(String account) {
                                BindTouristTask.OnBindTouristLoginListener listener = new BindTouristTask.OnBindTouristLoginListener() {
                                    @Override
                                    public void onResult(UToken token) {
                                        // The bind token is handed to
                                        // PeldaDexSDK.onTouristBindResult; the listener's
                                        // onTouristBindCompleted maps a token's success to 31001
                                        // or 31002.
                                        PeldaDexSDK.getInstance().onTouristBindResult(token);
                                    }
                                };
                                PeldaDexLoginController.getInstance().bindTouristLogin(context,userId,account,listener);
                                Log.e("PeldaDexSDK","游客绑定获取信息失败");
                            }
                        };
                        PeldaDexUser.getInstance().acquireAccountMessage(listener);
                    }
                }
            });
        }
    }

    /**
     * 注销当前登录用户
     */
    public void logout() {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A channel without logout gets nothing: no plugin call and no callback.
                if (PeldaDexUser.getInstance().isSupport("logout"))
                    PeldaDexUser.getInstance().logout();
            }
        });
    }

    public void switchAccount() {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Called without an isSupport check, unlike logout.
                PeldaDexUser.getInstance().switchLogin();
            }
        });
    }

    /**
     * Same stat and network steps as login, but without the null-Activity guard. A channel without
     * loginCustom falls back to its plain login, and loginType is then ignored.
     */
    public void loginCustom(Activity context,final String loginType) {
        MiStatUtils.getInstance().changeTrackId();
        MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "fork_channel_login");
        PeldaDexSDK.getInstance().setContext(context);
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            PeldaDexSDK.getInstance().onResult(5, "network is not available");
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (PeldaDexUser.getInstance().isSupport("loginCustom")) {
                    PeldaDexUser.getInstance().loginCustom(loginType);
                } else {
                    PeldaDexUser.getInstance().login();
                }
            }
        });
    }

    /**
     * Context and network handling match login, without stats; the tourist flag goes to the plugin
     * as given.
     */
    public void signInUser(Activity context, final UserExtraData userData, final boolean isTourist){
        PeldaDexSDK.getInstance().setContext(context);
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            PeldaDexSDK.getInstance().onResult(5, "network is not available");
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexUser.getInstance().signInUser(userData,isTourist);
            }
        });
    }

    //打开用户中心
    public void openUserCenter() {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Silent no-op on channels without this feature.
                if (PeldaDexUser.getInstance().isSupport("openUserCenter")) {
                    PeldaDexUser.getInstance().openUserCenter();
                }
            }
        });
    }

    public void showAccountCenter(){
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Silent no-op on channels without this feature, like openUserCenter.
                if (PeldaDexUser.getInstance().isSupport("showAccountCenter")) {
                    PeldaDexUser.getInstance().showAccountCenter();
                }
            }
        });
    }


    /**
     * 上报游戏数据
     */
    public void submitExtraData(final UserExtraData data) {

        // Posted without a network or support check; the plugin receives the data object as given.
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexUser.getInstance().submitExtraData(data);
            }
        });
    }

    public void exitSDK(final PeldaDexExitListener callback) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When the channel handles exit, the game's callback is not invoked from here.
                // Only channels without exit get onGameExit directly, and a null callback is
                // skipped.
                if (PeldaDexUser.getInstance().isSupport("exit")) {
                    PeldaDexUser.getInstance().exit();
                } else {
                    if (callback != null) {
                        callback.onGameExit();
                    }
                }
            }
        });
    }

    public void share(final Activity context, final ShareParams params) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // An unsupported share reports code 24 through PeldaDexSDK.onShareResult.
                // shareLink and sharePhoto follow the same pattern with their own feature names.
                if (PeldaDexShare.getInstance().isSupport("share")) {
                    PeldaDexShare.getInstance().share(params);
                } else {
                    PeldaDexSDK.getInstance().onShareResult(24, "unsupport channel jar");
                    Log.e("PeldaDexSDK", "share failed because the channel jar is not support share");
                }
            }
        });
    }

    public void shareLink(final Activity context, final ShareParams params) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checks the shareLink feature specifically, so a channel may support plain share
                // but still answer code 24 here.
                if (PeldaDexShare.getInstance().isSupport("shareLink")) {
                    PeldaDexShare.getInstance().shareLink(params);
                } else {
                    PeldaDexSDK.getInstance().onShareResult(24, "unsupport channel jar");
                    Log.e("PeldaDexSDK", "shareLink failed because the channel jar is not support shareLink");
                }
            }
        });

    }

    public void sharePhoto(final Activity context, final ShareParams params) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (PeldaDexShare.getInstance().isSupport("sharePhoto")) {
                    PeldaDexShare.getInstance().sharePhoto(params);
                } else {
                    PeldaDexSDK.getInstance().onShareResult(24, "unsupport channel jar");
                    Log.e("PeldaDexSDK", "SharePhoto failed because the channel jar is not support sharePhoto");
                }
            }
        });
    }

    public void fetchProducts(final Activity context, final List<String> list) {
        // The context is set only after the network check passes. An offline call returns with no
        // product result, and the list goes to the pay plugin unchanged.
        if (PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            PeldaDexSDK.getInstance().setContext(context);
            PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    PeldaDexPay.getInstance().fetchProducts(list);
                }
            });
        }

    }

    /**
     * 隐私政策
     */
    public void openPrivacy(final Activity context,final int type,final boolean cancelable) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // type and cancelable are passed straight to showPrivacy with the Activity.
                PeldaDexPrivacy.getInstance().showPrivacy(context, type, cancelable);
            }
        });
    }

    /**
     * 小米充值中心
     */
    public void openGameAccountRecharge(final Activity context, String areaName, String roleName,
                                        String serverName, String roleId, String serverId) {
        // 渠道用户未登录，用户信息为空
        if (PeldaDexSDK.getInstance().getUToken() == null) {
            // Toasts use the context stored on PeldaDexSDK, not the Activity passed in.
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), "please login first", Toast.LENGTH_SHORT).show();
            return;
        }

        // 游客无法使用支付
        if (PeldaDexSDK.getInstance().getSDKUserID() == null) {
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), "tourist can not pay,please login first", Toast.LENGTH_SHORT).show();
            return;
        }

        // Checks run in the order login, non-tourist, then URL. For example, a tourist with a
        // UToken but no SDK user ID stops at the second check, and the URL is never read.
        if (PeldaDexSDK.getInstance().getPeldaDexRechargeURL() == null) {
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), "no recharge url can be used in settings,please check your properties", Toast.LENGTH_SHORT).show();
            return;
        } else {
            try {
                Intent intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", PeldaDexSDK.getInstance().getPeldaDexRechargeURL());
                // generateCookie already shows its own toast when it returns null, so the page is
                // simply not opened in that case.
                HashMap<String, String> params = generateCookie(areaName, roleName, serverName, roleId, serverId);
                if (null != params) {
                    intent.putExtra("cookie", params);
                } else {
                    return;
                }
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private HashMap<String, String> generateCookie(String areaName, String roleName,
                                                   String serverName, String roleId, String serverId) throws JSONException {
        // Reads the channel SDK's configuration map and its stored user ID and token by
        // reflection, then packs them with this SDK's app, user and role data into two
        // Base64-encoded JSON strings named wps and kps. Any reflection failure shows a toast and
        // returns null.
        HashMap<String, String> httpParams = null;
        Map<String, String> configMap = null;
        String osdkUserid = null;
        String osdkUserToken = null;
        try {
            // The class is looked up by name, so this needs that SDK at runtime; without it,
            // ClassNotFoundException leads to the channel-error toast.
            Class<?> clazzMiGameSdk = Class.forName("com.xiaomi.mgp.sdk.MiGameSdk");
            Method methodGetParams = clazzMiGameSdk.getMethod("getSdkConfigurations");
            methodGetParams.setAccessible(true);

            Method getInstanceMethod = clazzMiGameSdk.getMethod("getInstance");
            getInstanceMethod.setAccessible(true);
            Object migameSdk = getInstanceMethod.invoke(null);

            Object paramsObj = methodGetParams.invoke(migameSdk);
            Class<?> clazzSDKParams = Class.forName("com.xiaomi.mgp.sdk.SDKConfigurations");
            // configMap is read straight from the field, bypassing any getter. getDeclaredField
            // searches only the named class, so a field inherited from a superclass would raise
            // NoSuchFieldException.
            Field configMapField = clazzSDKParams.getDeclaredField("configMap");
            configMapField.setAccessible(true);
            configMap = (Map<String, String>) configMapField.get(paramsObj);

            Class<?> preferenceClazz = Class.forName("com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil");
            Method getInstanceSPUtilMethod = preferenceClazz.getMethod("getInstance");
            getInstanceSPUtilMethod.setAccessible(true);
            Object spUtil = getInstanceSPUtilMethod.invoke(null);

            Method getStringMethod = preferenceClazz.getMethod("getString", String.class);
            Method getLongMethod = preferenceClazz.getMethod("getLong", String.class, long.class);
            getStringMethod.setAccessible(true);

            // A missing userId yields the default 0L, so osdkUserid becomes "0". String
            // concatenation also means this value is never null, so the check below filters only
            // configMap and the token.
            osdkUserid = (Long) getLongMethod.invoke(spUtil, "userId", 0L) + "";
            // May be null, for example when no token is stored, which sends the method to the
            // compatibility toast below.
            osdkUserToken = (String) getStringMethod.invoke(spUtil, "token");

        } catch (ClassNotFoundException e) {
            // Each specific reflection failure shows the same compatibility toast. The final
            // Exception catch covers anything else, such as a failed cast, with a different
            // message. Every branch returns null.
            e.printStackTrace();
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "R.string.peldadex_osdk_channel_error"), Toast.LENGTH_SHORT).show();
            return null;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "官网渠道不兼容，需要升级兼容"), Toast.LENGTH_SHORT).show();
            return null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "官网渠道不兼容，需要升级兼容"), Toast.LENGTH_SHORT).show();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "官网渠道不兼容，需要升级兼容"), Toast.LENGTH_SHORT).show();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "官网渠道不兼容，需要升级兼容"), Toast.LENGTH_SHORT).show();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "官网渠道不兼容，需要升级兼容"), Toast.LENGTH_SHORT).show();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "官网渠道异常，请确认当前渠道"), Toast.LENGTH_SHORT).show();
            return null;
        }


        // Both JSON objects are built only when the configuration map and the token are present;
        // otherwise httpParams stays null after the toast.
        if (configMap != null && osdkUserid != null && osdkUserToken != null) {
            // 封装cookie字段：wps u8
            JSONObject wps = new JSONObject();
            // With org.json, putting a null value removes the key, so a null roleName or a missing
            // configMap entry is simply absent from the JSON.
            wps.put("osdkAppid", configMap.get("appid"));
            wps.put("osdkKey", configMap.get("appkey"));
            wps.put("osdkUid", osdkUserid);
            wps.put("osdkToken", osdkUserToken);
            // getUToken is non-null here, because openGameAccountRecharge checked it before
            // calling this method.
            wps.put("u8UserID", PeldaDexSDK.getInstance().getUToken().getUserID());
            wps.put("u8Appname", PeldaDexSDK.getInstance().getAppName());
            wps.put("u8Appid", String.valueOf(PeldaDexSDK.getInstance().getAppID()));
            wps.put("u8Key", PeldaDexSDK.getInstance().getAppKey());
            wps.put("u8channelId", PeldaDexSDK.getInstance().getCurrChannel());
            wps.put("areaName", areaName);
            wps.put("roleId", roleId);
            wps.put("roleName", roleName);
            wps.put("serverID", serverId);
            wps.put("serverName", serverName);

            //kps
            JSONObject kps = new JSONObject();
            kps.put("u8priKey", PeldaDexSDK.getInstance().getAppPrikey());
            kps.put("u8pubKey", PeldaDexSDK.getInstance().getAppPubkey());
            kps.put("osdkPriKey", configMap.get("CLIENT_PRIVATE_KEY"));
            kps.put("osdkPubKey", configMap.get("SERVER_PUBLIC_KEY"));

            httpParams = new HashMap<String, String>();
            // The bytes come from String.getBytes with the platform default charset, which is
            // UTF-8 on Android, before encoding with the SDK's own Base64 class.
            httpParams.put("wps", Base64.encode(wps.toString().getBytes()));
            httpParams.put("kps", Base64.encode(kps.toString().getBytes()));


        } else {
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "官网渠道不兼容，需要升级兼容"), Toast.LENGTH_SHORT).show();
        }
        return httpParams;
    }

    /**
     * 小米客户服务
     */
    public void openCustomerService(final Activity context, String appName, String roleName, String serverName, String vipLevel) {
        // Runs on the calling thread without a network check. Each null argument becomes
        // "unknown", so a null vipLevel is sent as viplevel=unknown, and the full map is logged
        // before handoff.
        HashMap<String, String> extras = new HashMap<>();
        extras.put("appid", String.valueOf(PeldaDexSDK.getInstance().getAppID()));
        extras.put("appname", appName == null ? "unknown" : appName);
        extras.put("rolename", roleName == null ? "unknown" : roleName);
        extras.put("service", serverName == null ? "unknown" : serverName);
        extras.put("viplevel", vipLevel == null ? "unknown" : vipLevel);
        Log.d("PeldaDexSDK", "【联系客服】录入信息-->" + extras);
        UserDataManager.getInstance().startCustomerService(context,extras);
    }

    /**
     * 问答中心
     */
    public void openFAQ(final Activity context){
        // Posted with the captured Activity, like the feedback, contact and privacy-detail pages
        // below.
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexPrivacy.getInstance().openFAQ(context);
            }
        });
    }

    /**
     * 意见反馈
     */
    public void openFeedback(final Activity context){
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Delegates to the privacy plugin in the same way as openFAQ, with no support or
                // network check.
                PeldaDexPrivacy.getInstance().openFeedback(context);
            }
        });

    }

    /**
     * 客服中心
     */
    public void openContactUs(final Activity context){
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexPrivacy.getInstance().openContactUs(context);
            }
        });

    }

    /**
     * 小米网隐私详情
     */
    public void openPrivacyDetails(final Activity context){
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexPrivacy.getInstance().openPrivacyDetails(context);
            }
        });

    }

    /**
     * 支付接口
     */
    public void pay(final Activity context, final PayParams data) {
        // Stats and the analytics start event are recorded before the network check, so an offline
        // attempt is still counted, but the pay plugin is never called.
        MiStatUtils.getInstance().changeTrackId();
        MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "fork_u8_pay");
        PeldaDexSDK.getInstance().setContext(context);
        Analytics.track(BeanFactory.createOrder("165.64.1.1.2496"));
        if (PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    PeldaDexPay.getInstance().pay(data);
                }
            });
        }
    }

    /**
     * Same bookkeeping as pay, including the same stat and analytics event. A channel without
     * payCustom runs a plain pay, and cmd is then dropped.
     */
    public void payCustom(final Activity context, final PayParams data, final String cmd) {
        MiStatUtils.getInstance().changeTrackId();
        MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "fork_u8_pay");
        PeldaDexSDK.getInstance().setContext(context);
        Analytics.track(BeanFactory.createOrder("165.64.1.1.2496"));
        if (PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (PeldaDexPay.getInstance().isSupport("payCustom")) {
                        PeldaDexPay.getInstance().payCustom(data, cmd);
                    } else {
                        PeldaDexPay.getInstance().pay(data);
                    }
                }
            });
        }
    }

    /**
     * Goes to the user plugin, not the pay plugin that fetchProducts uses, and has no network
     * check.
     */
    public void queryProducts(final Activity context) {
        PeldaDexSDK.getInstance().setContext(context);
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexUser.getInstance().queryProducts();
            }
        });
    }

    /**
     * 上报游戏数据
     */
    public void submitGameRoleProfile(final String roleId, final String roleName, final String serverId,
                                      final String serverName, final String roleLevel) {
        // The network check uses the context last stored on PeldaDexSDK, since this method takes
        // no Activity.
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(PeldaDexSDK.getInstance().getContext())) {
            Log.e("PeldaDexSDK", "addServerDistrictRole network is not available");
            return;
        }
        Log.d("PeldaDexSDK", "start submitGameRoleProfile");
        // The proxy call runs on a new plain thread rather than through runOnMainThread, and its
        // result is neither returned nor forwarded. Each call starts another thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PeldaDexProxy.submitGameRoleProfile(roleId, roleName, serverId, serverName, roleLevel);
            }
        }).start();
    }

    /**
     * 上报事件名称和事件数据
     */
    public void reportEvent(String eventName,HashMap<String, String> params){
        // params must be non-null, since toString is called on it first. Its entries are copied
        // into a JSONObject, which goes to points under eventName.
        Log.e("PeldaDexSDK","reportEvent params-->"+params.toString());

        JSONObject obj = new JSONObject(params);

        Log.e("PeldaDexSDK","reportEvent obj-->"+obj.toString());

        PeldaDexPoints.getInstance().reportCustom(eventName,obj);

    }


}
