/*
 * Routes phone-number login, visitor handling and account linking for the SDK through one shared
 * listener object. Creating the singleton registers it with MiGameSdk's user listeners. onInit
 * sets up the SignInAgent and registers callbacks that post verify-code and login requests to the
 * SDK's base URL. A successful channel login reaches onLoginUserFinished, which either sends a
 * channel-100 visitor through checkVisitor or stores the user and runs the real-name check before
 * reporting completion. The ProtectionManager timer is stopped when user acquisition starts or the
 * router is destroyed, and restarted after real-name success, after each linking outcome and when
 * a visitor dismisses the prompt.
 */
package com.xiaomi.mgp.sdk.plugins.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.OnVisitorLinkCallback;
import com.xiaomi.mgp.sdk.OnVisitorRegisterCallback;
import com.xiaomi.mgp.sdk.activity.UserActivity;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.plugins.login.IUserListener;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.protection.OnRealnameCallback;
import com.xiaomi.mgp.sdk.plugins.protection.ProtectionActivity;
import com.xiaomi.mgp.sdk.plugins.protection.ProtectionManager;
import com.xiaomi.mgp.sdk.plugins.protection.RealnameProxy;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ActionTransforCallback;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.HttpSender;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.StampUtils;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;
import com.peldadex.sdk.module.login.SignInAgent;
import com.peldadex.sdk.module.login.SignInCallback;
import com.peldadex.sdk.module.login.SignInSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an IUserListener, it passes every outcome back to MiGameSdk through onLoginAuthFinished,
 * onLoginCompleted or onLinkVisitorCompleted.
 */
public class CnUserRouter implements IUserListener {
    private static CnUserRouter mInstance;
    /**
     * Channel ids this router accepts; the constructor seeds 23 and 100, and setupRouter appends
     * others without duplicates. The copy-on-write list can be read while another thread adds to
     * it.
     */
    private List<Integer> supportChannel = new CopyOnWriteArrayList<>();

    /**
     * Lazily creates the single instance on first call; the constructor is private, so the
     * listener registration it performs happens only through this path.
     */
    public static synchronized CnUserRouter getInstance() {
        if (mInstance == null) {
            synchronized (CnUserRouter.class) {
                if (mInstance == null) {
                    mInstance = new CnUserRouter();
                }
            }
        }

        return mInstance;
    }

    private CnUserRouter() {
        supportChannel.add(23);
        supportChannel.add(100);

        // Registers this router in MiGameSdk's user-listener list at construction, so one call to
        // getInstance is enough to enlist it.
        MiGameSdk.getInstance().getUserListeners().add(this);
    }

    /**
     * Adds channelId unless it is already present; for example, calling it twice with 5 leaves a
     * single 5 in the list.
     */
    public void setupRouter(int channelId) {
        if (supportChannel.contains(channelId))
            return;

        supportChannel.add(channelId);
    }

    @Override
    public void onInit() {
        // Channel 23 is already seeded by the constructor, so this call finds it present and
        // returns without adding.
        getInstance().setupRouter(23);

        List<String> loginTypes = MiGameSdk.getInstance().getLoginTypes();
        String appid = String.valueOf(MiGameSdk.getInstance().getAppId());
        String appkey = String.valueOf(MiGameSdk.getInstance().getAppKey());
        // Go-back on the sign-in page is disabled only when the login types are exactly the single
        // entry "23": ["23"] gives false, while ["23","100"] or ["100"] gives true.
        SignInSettings settings = new SignInSettings.Builder(appid, appkey).setPhoneQuickAppId(MiGameSdk.getInstance().getPhoneQuickAppId()).setType(SignInSettings.SignInType.phoneQuick).setGobackEnable(!loginTypes.contains(String.valueOf(23)) || loginTypes.size() != 1).create();
        SignInAgent.getInstance().init(MiGameSdk.getInstance().getContext(), settings);

        // Through these callbacks the SignInAgent has this router perform its network requests;
        // each one reports through the given OnRequestListener whether the request succeeded.
        SignInAgent.getInstance().registerRequestHelper(new SignInAgent.RequestHelperCallback() {
            @Override
            public void requestVerifyCodeFinished(final int type, final String mobile, String areaCode, final SignInAgent.OnRequestListener onRequestListener) {
                Log.e("MiGameSDK", "onVerifyCodeRequest mobile-->" + mobile + "-->areaCode-->" + areaCode);

                // The appid sent to the server comes from the SDK configurations, not from the
                // getAppId value used for SignInSettings above.
                long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");

                JSONObject params = new JSONObject();
                try {
                    params.put("appid", appid);
                    params.put("mobile", mobile);
                    params.put("areaCode", areaCode);
                    // The nonce is derived from the login URL path via StampUtils.randstamp, the
                    // same way as in both login requests below.
                    params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HttpSender.sendAsyncPost(UrlPath.getInstance().getBaseUrl() + "user/verifyCode", params, new HttpListener() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String desc) {
                        Analytics.track(BeanFactory.createLogin("165.63.6.1.5641", 0, ""));
                        String verifyCode = null;
                        try {
                            verifyCode = data.getString("verifyCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The listener gets the server's code together with the original type and
                        // mobile, so the agent can match the answer to its request.
                        onRequestListener.onGetVerifyCodeFinished(true, code, type, mobile, verifyCode + "");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Analytics.track(BeanFactory.createLogin("165.63.6.1.5641", 1, msg + ""));
                        onRequestListener.onGetVerifyCodeFinished(false, code, type, mobile, "verify code acquire failed");
                    }
                });
            }

            @Override
            public void requestMobileVerificationFinished(final int type, final String mobile, String verifyCode, final SignInAgent.OnRequestListener onRequestListener) {
                Log.e("MiGameSDK", "onPhoneVerificationRequest mobile-->" + mobile);

                Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 0, 510011, 23));

                JSONObject extensionJSON = new JSONObject();
                try {
                    // Marks the login as mobile plus verify code; the token fields are sent empty
                    // and the area code is fixed to 86.
                    extensionJSON.put("loginType", "mgpmobile");
                    extensionJSON.put("token", "");
                    extensionJSON.put("accessToken", "");
                    extensionJSON.put("mobile", mobile);
                    extensionJSON.put("verifyCode", verifyCode);
                    extensionJSON.put("areaCode", "86");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
                final JSONObject params = new JSONObject();
                try {
                    params.put("appid", appid);
                    // Channel 23 is hard-coded here, matching the channel of the MiGameUser built
                    // from the response.
                    params.put("channelId", 23);
                    params.put("userName", "");
                    params.put("timestamp", StampUtils.timestamp());
                    params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
                    params.put("extension", extensionJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Analytics.track(BeanFactory.createLogin("165.63.3.1.2485", 23));

                // Unlike onSignInUser, this path posts straight to user/login and builds the user
                // itself rather than going through UserProxy.fetchLoginData.
                HttpSender.sendAsyncPost(UrlPath.getInstance().getBaseUrl() + "user/login", params, new HttpListener() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String desc) {
                        Analytics.track(BeanFactory.createLogin("165.63.3.1.2486", 0, code, 23));

                        int appId = data.optInt("appid");
                        long userId = data.optLong("userId");
                        String token = data.optString("token");
                        String channelUsername = data.optString("channelUsername");
                        // The saved userName is reused only when the returned userId equals the
                        // saved one (0 when absent); for example, saved 42 and returned 42 keeps
                        // the saved name, while returned 7 gives an empty name.
                        String userName = userId == SharedPreferencesUtil.getInstance().getLong("userId", 0) ? SharedPreferencesUtil.getInstance().getString("userName") : "";

                        // This local mobile shadows the request's mobile, so the listener below
                        // receives the server's value, which may be empty.
                        String mobile = data.optString("mobile");
                        if (!TextUtils.isEmpty(mobile)) {
                            // 此时，utils.mobile不为空，记录utils.mobile
                            SharedPreferencesUtil.getInstance().saveString("mobile", mobile);
                        }

                        MiGameUser miGameUser = new MiGameUser(appId, 23, userId, userName, token, channelUsername);
                        // Reports the user with code 51001, the same value onLoginUserFinished
                        // checks for success.
                        MiGameSdk.getInstance().onLoginAuthFinished(51001, 510014, miGameUser);
                        onRequestListener.onGetMobileVerificationFinished(true, code, type, mobile, "mobile verification request success");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Analytics.track(BeanFactory.createLogin("165.63.3.1.2486", 1, code, 23));

                        onRequestListener.onGetMobileVerificationFinished(false, code, type, mobile, "mobile verification request failed");
                    }
                });
            }
        });
    }

    @Override
    public void onSignInUser(final Activity context, int channelId, String channelData) {
        Log.d("MiGameSDK", "UserProxy call signInPhoneNumber -> 非三方登录入口触发");

        Analytics.track(BeanFactory.createLogin("165.63.3.1.2483", 23));
        Analytics.track(BeanFactory.createLogin("165.63.6.1.5638", 23));

        // The callback has three outcomes. Only success goes on to fetch login data; a cancel
        // falls back to UserProxy.loginUser, and a failure completes the login with 51003.
        SignInAgent.getInstance().signIn(context, new SignInCallback() {
            @Override
            public void signInCancel(SignInSettings.SignInType signInType, String channelData) {
                Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 2, 510013, 23));

                UserProxy.getInstance().loginUser(context);
            }

            @Override
            public void signInSuccess(SignInSettings.SignInType signInType, final JSONObject extensionJSON, String channelData) {
                Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 0, 510011, 23));

                long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
                final JSONObject params = new JSONObject();
                try {
                    params.put("appid", appid);
                    params.put("channelId", 23);
                    params.put("userName", "");
                    params.put("timestamp", StampUtils.timestamp());
                    params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
                    params.put("extension", extensionJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the parameter names are logged, not their values.
                Log.e("MiGameSDK", "手机号登录相关.参数=" + params.names());

                // Exchanges the sign-in extension for an SDK user; each result is shown as a toast
                // and forwarded to MiGameSdk, with cancel mapped to 51003 and failure to 51002,
                // both with MiGameUser(23, 0).
                UserProxy.getInstance().fetchLoginData(23, params, new UserProxy.OnUserLoginListener() {
                    @Override
                    public void onUserLoginSuccess(int channelId, int code, int stateCode, MiGameUser user) {
                        Analytics.track(BeanFactory.createLogin("165.63.3.1.2486", 0, code, channelId));

                        Toast.makeText(context, "验证成功", Toast.LENGTH_SHORT).show();
                        MiGameSdk.getInstance().onLoginAuthFinished(code, stateCode, user);
                    }

                    @Override
                    public void onUserLoginCancel(int channelId, int code, int stateCode) {
                        Analytics.track(BeanFactory.createLogin("165.63.3.1.2486", 2, code, channelId));
                        Toast.makeText(context, "验证取消", Toast.LENGTH_SHORT).show();
                        MiGameSdk.getInstance().onLoginCompleted(51003, new MiGameUser(23, 0));
                    }

                    @Override
                    public void onUserLoginFailed(int channelId, int code, int stateCode) {
                        Analytics.track(BeanFactory.createLogin("165.63.3.1.2486", 1, code, channelId));
                        Toast.makeText(context, "验证失败", Toast.LENGTH_SHORT).show();
                        MiGameSdk.getInstance().onLoginCompleted(51002, new MiGameUser(23, 0));
                    }
                });
            }

            @Override
            public void signInFailed(SignInSettings.SignInType signInType, String channelData) {
                Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 1, 510012, 23));

                MiGameSdk.getInstance().onLoginCompleted(51003, new MiGameUser(23, 0));
            }
        });
    }

    @Override
    public void onLoginUserStart(Activity context, int channelId, UserProxy.OnUserLoginListener loginListener) {
        Log.e("MiGameSDK", " CnUserRouter onLoginUserStart");
        // Delegates the channel login to UserProxy, passing the caller's listener through
        // unchanged.
        UserProxy.getInstance().acquireChannelUser(context, channelId, loginListener);
    }

    @Override
    public void onLoginUserFinished(int code, int stateCode, final MiGameUser user) {
        // Any code other than 51001 ends the login with no user: 51003 is passed on as is and
        // every other code becomes 51002, so 51004 yields 51002.
        if (code != 51001) {
            MiGameSdk.getInstance().onLoginCompleted(code == 51003 ? 51003 : 51002, null);
            return;
        }

        // 登录成功
        if (user.getChannelId() == 100) {
            // Stored channel id, -1 when absent; MiGameSdk is told only whether it equals 100.
            int curChannelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
            MiGameSdk.getInstance().onGenerateVisitorCompleted(curChannelId == 100, new OnVisitorRegisterCallback() {
                @Override
                public void OnVisitorRegisterFinished(boolean success, String cpUserId) {
                    // A failed visitor registration only logs; this branch reports no login
                    // completion.
                    if (!success) {
                        Log.e("MiGameSDK", "未检测到访客数据，此次登录无效");
                    } else {
                        checkVisitor(MiGameSdk.getInstance().getContext(), cpUserId);
                    }
                }
            });
        } else {
            // Stores the channel user with an empty cpUserId before the real-name check, so the
            // data is saved even if that check then fails.
            UserDataManager.getInstance().updateUserData(user.getChannelId(), user.getUserId(), user.getToken(), user.getUserName(), user.getChannelName(), "");
            RealnameProxy.getInstance().checkRealname(MiGameSdk.getInstance().getContext(), 1, user, new OnRealnameCallback() {
                @Override
                public void onRealnameSuccess() {
                    MiGameSdk.getInstance().onLoginCompleted(51001, user);
                    //实名信息通过后在启动风险提示定时器
                    ProtectionManager.getInstance().invokeTimer();
                }

                @Override
                public void onRealnameFailed() {
                    MiGameSdk.getInstance().onLoginCompleted(51002, null);
                }
            });
        }
    }

    /**
     * Pauses the risk-prompt timer while the user is being acquired; each outcome path in
     * onAcquireUserFinished restarts it.
     */
    @Override
    public void onAcquireUserStart(Activity context) {
        Log.e("MiGameSDK", " CnUserRouter onAcquireUserStart");
        //禁用风险提示暂停
        ProtectionManager.getInstance().stopTimer();
    }

    @Override
    public void onAcquireUserFinished(int code, int stateCode, final MiGameUser user) {
        // Any code other than 50001 reports a failed link (50002) with no user and no callback.
        if (code != 50001) {
            MiGameSdk.getInstance().onLinkVisitorCompleted(50002, null, null);
            //绑定失败后重启风险提示定时器
            ProtectionManager.getInstance().invokeTimer();
            return;
        }

        // The callback receives the cpUserId bound to the user; on success it is saved as that
        // user's cpUserId through updateUserData.
        MiGameSdk.getInstance().onLinkVisitorCompleted(50001, user, new OnVisitorLinkCallback() {
            @Override
            public void onVisitorLinkFinished(boolean success, final String cpUserId) {
                Log.e("MiGameSDK", "onLinkVisitorCompleted callback result-->" + (success ? "成功" : "失败"));
                Log.e("MiGameSDK", "onLinkVisitorCompleted callback cpUserId-->" + cpUserId);

                if (!success) {
                    String linkFailedTips = ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_bind_failed");
                    Toast.makeText(MiGameSdk.getInstance().getContext(), linkFailedTips, Toast.LENGTH_SHORT).show();
                    //绑定失败后重启风险提示定时器
                    ProtectionManager.getInstance().invokeTimer();
                } else {
                    String linkSuccessTips = ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_bind_success");
                    Toast.makeText(MiGameSdk.getInstance().getContext(), linkSuccessTips, Toast.LENGTH_SHORT).show();
                    // 更新本地数据-被cp成功绑定后，更新本地用户数据
                    UserDataManager.getInstance().updateUserData(user.getChannelId(), user.getUserId(), user.getToken(), user.getUserName(), user.getChannelName(), cpUserId);
                    //绑定成功后重启风险提示定时器
                    ProtectionManager.getInstance().invokeTimer();
                }
            }
        });
    }

    @Override
    public void onCenterModuleClicked(Activity context, int moduleId) {
        Log.d("MiGameSDK", "CnUserRouter onCenterModuleClicked");
        // Module 7001 starts account linking with request code 51804 and no bundle, and 7003 opens
        // real-name management with 8400; other module ids are ignored.
        switch (moduleId) {
            case 7001:
                Analytics.track(BeanFactory.createClick("165.56.0.1.2532"));
                UserProxy.getInstance().linkUser(context, 51804, null);
                break;
            case 7003:
                Analytics.track(BeanFactory.createClick("165.56.0.1.2530"));
                RealnameProxy.getInstance().openRealnameManagement(context, 8400);
                break;
        }
    }

    @Override
    public void onDestroy() {
        Log.e("MiGameSDK", "CnUserRouter call onDestory");
        // Stops the timer before destroying the manager.
        ProtectionManager.getInstance().stopTimer();
        ProtectionManager.getInstance().onDestroy();
    }

    /**
     * Decides whether a visitor may keep playing. The visitor is blocked only when the stored
     * cpUserId is non-empty, equals visitorId, and the minutes recorded under that visitorId have
     * reached ProtectionManager.VISITOR_TIME. Either way a view is posted, and its forward action
     * starts linking with request code 51804.
     */
    private void checkVisitor(final Activity ctx, final String visitorId) {

        final String openId = SharedPreferencesUtil.getInstance().getString("cpUserId");
        // Played minutes are stored under the visitor id itself as the key, defaulting to 0 for a
        // visitor never seen.
        int minute = SharedPreferencesUtil.getInstance().getInt(visitorId, 0);

        // 访客防沉迷时间未满60分钟时可以进入游戏
        if (TextUtils.isEmpty(openId) || (!visitorId.equals(openId)) || minute < ProtectionManager.VISITOR_TIME) {
            // For example, stored cpUserId "a" with visitorId "b" passes regardless of minutes,
            // since the ids differ.
            Log.d("MigameSDK", "此游客可以正常进入游戏,开启风险提示");
            // Records the session as channel 100 with user id 0 and the visitor id as cpUserId.
            UserDataManager.getInstance().updateUserData(100, 0L, null, null, null, visitorId);
            ActionTransfor.post_action_request(ctx, ViewsClassKey.KEY_USER_VISITOR_VIEW, UserActivity.class, new DataAction(),
                    new ActionTransforCallback() {
                        @Override
                        public void onAction(Activity token, DataAction dataAction) {
                            // Forward links the visitor, passing its id and isVisitor=true; any
                            // other result means the prompt was dismissed, so the timer is
                            // restarted.
                            if (dataAction.result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                                Bundle newBundle = new Bundle();
                                newBundle.putString("visitorId", visitorId);
                                newBundle.putBoolean("isVisitor", true);

                                UserProxy.getInstance().linkUser(token, 51804, newBundle);
                                Analytics.track(BeanFactory.createClick("165.46.0.1.2535"));
                            } else {
                                Analytics.track(BeanFactory.createClick("165.46.0.1.2536"));

                                Log.d("MigameSDK", "访客选择忽略（风险提示）");
                                ProtectionManager.getInstance().invokeTimer();
                            }
                        }
                    });

            // Exposure of the visitor view is tracked once when the request is posted, apart from
            // the click events tracked in the callback.
            Analytics.track(BeanFactory.createExpose("165.46.0.1.2451"));
        } else {
            Log.d("MigameSDK", "此游客用户防沉迷时间已用光,无法进入游戏啦");
            ActionTransfor.post_action_request(ctx, ViewsClassKey.KEY_PROTECTION_VISITOR, ProtectionActivity.class, new DataAction(),
                    new ActionTransforCallback() {
                        @Override
                        public void onAction(Activity token, DataAction dataAction) {
                            if (dataAction.result == ActionTransfor.ActionResult.ACTION_FORWARD) {
                                Bundle newBundle = new Bundle();
                                // openId is used here, and in this branch it always equals
                                // visitorId, because the else is reached only when the two match.
                                newBundle.putString("visitorId", openId);
                                newBundle.putBoolean("isVisitor", true);

                                Analytics.track(BeanFactory.createClick("165.51.0.1.2545"));
                                UserProxy.getInstance().linkUser(token, 51804, newBundle);
                            } else {
                                Analytics.track(BeanFactory.createClick("165.51.0.1.2546"));

                                Log.d("MigameSDK", "访客选择退出（防沉迷）");
                                // Declining in the blocked case exits the game through MiGameSdk
                                // instead of restarting the timer.
                                MiGameSdk.getInstance().exit(token);
                            }
                        }
                    });

            Analytics.track(BeanFactory.createExpose("165.51.0.1.2456"));
        }
    }
}
