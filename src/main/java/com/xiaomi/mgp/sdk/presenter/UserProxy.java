/*
 * Coordinates user sign-in for the SDK. It initializes each registered user plugin, chooses
 * between restoring a saved session from preferences and opening a login screen, and turns plugin
 * or server results into one report through MiGameSdk.onLoginAuthFinished. A channel login runs
 * the plugin login through getChannelResult, then, for channels other than 100, a signed server
 * request in fetchLoginData, then deliverUserResult. Results with code 51001 are queued on
 * LoginResultHandler, which shows a loading fragment and reports 2250 ms later unless a
 * change-user message removes the pending report. The handler is created only inside init, so init
 * must run before any result is delivered.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.activity.UserActivity;
import com.xiaomi.mgp.sdk.activity.UserCenterActivity;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.fragment.UserLoadingFragment;
import com.xiaomi.mgp.sdk.listener.LoginDataListener;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.model.CenterModel;
import com.xiaomi.mgp.sdk.plugins.login.IUser;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.login.OnLoginUserCallback;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProxy {

    /**
     * Message kinds for LoginResultHandler: a result waiting to be shown, a request to switch
     * user, and the delayed final report that carries the code in arg1, the state code in arg2 and
     * the user in obj.
     */
    private static final int MSG_WAIT_RESULT = 10010;
    private static final int MSG_CHANGE_RESULT = 10020;
    private static final int MSG_FINAL_RESULT = 10030;
    /**
     * Created lazily by showLoading and reused for every later result. It stays null until the
     * first waiting result, which is why the handler checks it before use.
     */
    private UserLoadingFragment mLoadingFragment;
    /**
     * Assigned only inside the runnable that init posts to the main thread. Every method that
     * posts to it assumes that assignment has already happened.
     */
    private LoginResultHandler loginResultHandler;

    private static UserProxy mInstance = null;

    /**
     * Lazily creates the single instance and checks again inside the class lock, so two threads
     * racing on the first call build only one object.
     */
    public static UserProxy getInstance() {
        if(mInstance == null) {
            synchronized (UserProxy.class) {
                if(mInstance == null) {
                    mInstance = new UserProxy();
                }
            }
        }
        return mInstance;
    }

    /**
     * Passes the SDK context and configuration to each user plugin, then builds the result handler
     * on the main thread. A Handler built with no Looper argument binds to the current thread's
     * Looper, so its messages and fragment work then run on the main thread.
     */
    public void init() {
        SDKConfigurations sdkConfigurations = MiGameSdk.getInstance().getSdkConfigurations();
        Map<Integer, IUser> userPluginMap = MiGameSdk.getInstance().getPluginParams().getUserPlugins();

        for ( Map.Entry<Integer, IUser> entry : userPluginMap.entrySet()) {
            entry.getValue().init(MiGameSdk.getInstance().getContext(), sdkConfigurations);
            Log.d("MiGameSDK", "UserProxy call initLoginUsers --->" + entry.getValue());
        }

        MiGameSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loginResultHandler = new LoginResultHandler();
            }
        });

        MiGameSdk.getInstance().onRouterInit();
    }

    public void signInPhone(Activity context) {
        MiGameSdk.getInstance().onRouterSignInUser(context, 0, "mobile");
    }

    /**
     * Sends every activity result to every user plugin, so each plugin also receives request codes
     * it did not start.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "UserProxy onActivityResult -->" +  requestCode);

        Map<Integer, IUser> userPluginMap = MiGameSdk.getInstance().getPluginParams().getUserPlugins();

        for ( Map.Entry<Integer, IUser> entry : userPluginMap.entrySet()) {
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing but log unless preferences hold both a true login flag and a stored channel id.
     * acquireCode is used both as an extra and as the request code, so the result comes back
     * through onActivityResult with the same number.
     */
    public void linkUser(Activity activity, int acquireCode, Bundle extras) {
        boolean isLogin = SharedPreferencesUtil.getInstance().getBoolean("isLogin", false);
        int channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        if(!isLogin || channelId == -1) {
            Log.e("MiGameSDK", "sdk user is not login,can not deal with link user command");
            return;
        }

        MiGameSdk.getInstance().onVisitorAcquireUserStart(activity);

        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra(ViewsClassKey.CLASS_KEY, ViewsClassKey.KEY_USER_ACQUIRE_VIEW);
        intent.putExtra("acquire_code", acquireCode);
        intent.putExtra("extra_data", extras);
        activity.startActivityForResult(intent, acquireCode);

        Analytics.track(BeanFactory.createView("165.57.0.1.2463"));
    }

    /*
     * 登录操作接口
     * */
    public void login(Activity mActivity) {
        // A saved session goes to autoLogin with the stored channel, which may be -1 if none was
        // saved. Otherwise, if the only login type is "23", phone sign-in opens directly. For
        // example, types ["23"] lead to signInPhone, while ["23","13"] open the general login
        // view.
        boolean isLogin = SharedPreferencesUtil.getInstance().getBoolean("isLogin", false);
        int channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        if(isLogin) {
            autoLogin(mActivity, channelId);
        } else{
            List<String> loginTypes = MiGameSdk.getInstance().getLoginTypes();
            if(loginTypes.contains(String.valueOf(23)) && loginTypes.size() == 1) {
                signInPhone(mActivity);
            } else {
                loginUser(mActivity);
            }
        }
    }

    /**
     * Channel 100 is reported as success (51001, 510014) without a server call. Any other channel
     * sends the stored app id, user id and token to the server so the session can be checked
     * again.
     */
    private void autoLogin(final Activity mActivity, final int channelId) {
        if(channelId == 100) {
            deliverUserResult(51001, 510014,
                    new MiGameUser(channelId, 1));
        } else {
            long appId = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
            long userId = SharedPreferencesUtil.getInstance().getLong("userId", 0);
            String token = SharedPreferencesUtil.getInstance().getString("token");

            JSONObject json = new JSONObject();
            try {
                json.put("appid", appId);
                json.put("channelId", channelId);
                json.put("userId", userId);
                json.put("token", token);
                json.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));

            }catch (JSONException e) {
                // On a JSONException the request still goes out, carrying only the fields put
                // before the failure.
                e.printStackTrace();
            }
            UserDataManager.getInstance().fetchLoginData(json, new LoginDataListener() {
                @Override
                public void onLoginDataSuccess(int code, JSONObject json, String message) {
                    int appId = json.optInt("appid");
                    long userId = json.optLong("userId");
                    String token = json.optString("token");
                    String channelUsername = json.optString("channelUsername");
                    if(channelId == 23) {
                        String mobile = json.optString("mobile");
                        SharedPreferencesUtil.getInstance().saveString("mobile", mobile);
                    }
                    // The stored user name is reused only when the returned user id equals the
                    // stored one. For example, stored 42 and returned 42 give the saved name,
                    // while a returned 43 gives an empty name.
                    String userName = userId == SharedPreferencesUtil.getInstance().getLong("userId", 0) ? SharedPreferencesUtil.getInstance().getString("userName") : "";
                    MiGameUser miGameUser = new MiGameUser(appId, channelId, userId, userName, token, channelUsername);

                    deliverUserResult(51001, code, miGameUser);
                }
                @Override
                public void onLoginDataFailed(int errorCode, String errorMsg) {
                    Log.d("MiGameSDK", "UserProxy autoLogin() onLoginDataFailed -->" + errorCode);
                    Log.d("MiGameSDK", "UserProxy autoLogin() onLoginDataFailed -->" + errorMsg);
                    // Other errors are passed through deliverUserResult as 51002, which reports
                    // them at once. Error 510016 is posted straight to the handler, because
                    // deliverUserResult would report any code other than 51001 immediately. The
                    // handler then shows the loading fragment before the report, and the saved
                    // user data is cleared.
                    if(errorCode != 510016) {
                        deliverUserResult(51002, errorCode, new MiGameUser(channelId, 0));
                    } else {
                        loginResultHandler.sendMessage(loginResultHandler.obtainMessage(MSG_WAIT_RESULT, errorCode, 510016,
                                new MiGameUser(channelId, 0)));
                        UserDataManager.getInstance().clearUserData();
                    }
                }
            });
        }
    }

    /**
     * Opens the login view with no animation and returns; the outcome arrives later through the
     * callbacks that loginChannelUser and acquireChannelUser set up.
     */
    public void loginUser(Activity mActivity) {
        Intent intent = new Intent(mActivity, UserActivity.class);
        intent.putExtra(ViewsClassKey.CLASS_KEY, ViewsClassKey.KEY_USER_LOGIN_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mActivity.startActivity(intent);
        Analytics.track(BeanFactory.createView("165.54.0.1.2459"));
    }

    /**
     * code is the result kind that deliverUserResult routes on (51001 success, 51002 failure,
     * 51003 cancel in acquireChannelUser), and statecode is the detail passed on to the report.
     */
    public interface OnUserLoginListener {
        void onUserLoginSuccess(int channelId, int code, int statecode, MiGameUser miGameUser);
        void onUserLoginCancel(int channelId, int code, int statecode);
        void onUserLoginFailed(int channelId, int code, int statecode);
    }

    /**
     * Hands the channel to the SDK router and turns each outcome into analytics, an optional toast
     * and deliverUserResult. Cancel and failure report a placeholder MiGameUser(channelId, 0). The
     * tracking call at the end fires as soon as the start is requested, before any callback.
     */
    public void loginChannelUser(final Activity mActivity, final int channelId) {

        MiGameSdk.getInstance().onLoginUserStart(mActivity, channelId, new OnUserLoginListener(){
            @Override
            public void onUserLoginSuccess(int channelId, int code, int statecode, MiGameUser miGameUser) {
                Log.d("MiGameSDK", "UserProxy onUserLoginSuccess-->" + miGameUser.getUserId());
                Analytics.track(BeanFactory.createLogin("165.63.3.1.2486", 0, code, channelId));
                deliverUserResult(code, statecode, miGameUser);
            }

            @Override
            public void onUserLoginCancel(int channelId, int code, int statecode) {
                Analytics.track(BeanFactory.createLogin("165.63.3.1.2486", 2, code, channelId));
                Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "migame_login_cancel"), Toast.LENGTH_SHORT).show();
                deliverUserResult(code, statecode, new MiGameUser(channelId, 0));
            }

            @Override
            public void onUserLoginFailed(int channelId, int code, int statecode) {
                Analytics.track(BeanFactory.createLogin("165.63.3.1.2486", 1, code, channelId));
                // State code 510010 selects the unsupported-channel message; every other failure
                // shows the generic one.
                if(statecode == 510010) {
                    Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "migame_login_unsupport_channel"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, ResourceHelper.getString(mActivity, "migame_login_failed"), Toast.LENGTH_SHORT).show();
                }
                deliverUserResult(code, statecode, new MiGameUser(channelId, 0));
            }
        });
        Analytics.track(BeanFactory.createLogin("165.63.3.1.2483", channelId));
    }

    /**
     * Returns without calling the listener when no plugin is registered for the channel, so the
     * caller gets no callback at all. When the plugin succeeds, channel 100 becomes a local
     * visitor user, and any other channel needs a server login. Cancel maps to 51003 and failure
     * to 51002, with the plugin's result code as statecode.
     */
    public void acquireChannelUser(final Activity mActivity, final int channelId, final OnUserLoginListener loginListener) {
        Map<Integer, IUser> userPluginMap = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
        if(!userPluginMap.containsKey(channelId)) {
            Log.e("MiGameSDK", "please check the channelId maybe not correct");
            return;
        }

        getChannelResult(mActivity, channelId, new OnLoginUserCallback() {
            @Override
            public void onLoginUserSuccess(int resultChannelId, int resultCode, JSONObject extension) {
                Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 0, resultCode, channelId));
                if(channelId == 100) {
                    MiGameUser miGameUser = new MiGameUser(0, 100, 0L, "", "", "visitor");
                    loginListener.onUserLoginSuccess(channelId, 51001, resultCode, miGameUser);
                } else {
                    long appId = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
                    JSONObject json = new JSONObject();
                    try {
                        json.put("appid", appId);
                        json.put("channelId", channelId);
                        json.put("userName", "");
                        json.put("timestamp", StampUtils.timestamp());
                        json.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
                        // The plugin's own success payload is forwarded unchanged under
                        // "extension", next to an empty user name and a fresh timestamp and nonce.
                        json.put("extension", extension);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    fetchLoginData(channelId, json, loginListener);
                }
            }

            @Override
            public void onLoginUserCancel(int resultChannelId, int resultCode) {
                Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 2, resultCode, channelId));
                loginListener.onUserLoginCancel(channelId, 51003, resultCode);
            }

            @Override
            public void onLoginUserFailed(int resultChannelId, int resultCode) {
                Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 1, resultCode, channelId));
                loginListener.onUserLoginFailed(channelId, 51002, resultCode);
            }
        });
    }

    /**
     * Looks up the plugin by channel id and starts its login with the given callback. A missing
     * plugin only logs, and the callback never runs.
     */
    public void getChannelResult(final Activity mActivity, int channelId, OnLoginUserCallback loginCallback) {
        Log.d("MiGameSDK", "UserProxy getChannelResult");

        Map<Integer, IUser> userPluginMap = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
        if(!userPluginMap.containsKey(channelId)) {
            Log.e("MiGameSDK", "please check the channelId maybe not correct");
            return;
        }

        IUser user = userPluginMap.get(channelId);
        user.login(mActivity, loginCallback);
    }


    /**
     * Requires a saved session, then filters the center plugins. Module 7001 is skipped when there
     * is only one login type or the current channel is 23, and module 7002 is kept only for
     * channel 13. For example, channel 13 with types ["23","13"] keeps both modules, while channel
     * 23 keeps neither.
     */
    public void openUserCenter(Activity activity) {
        boolean isLogin = SharedPreferencesUtil.getInstance().getBoolean("isLogin", false);
        int channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        if(!isLogin || channelId == -1) {
            Log.d("MiGameSDK", "please login user first");
            return;
        }

        ArrayList<CenterModel> models = new ArrayList<>();
        ArrayList<Integer> plugins = MiGameSdk.getInstance().getPluginParams().getCenterPlugins();
        for(Integer moduleId : plugins) {
            List<String> loginTypes = MiGameSdk.getInstance().getLoginTypes();
            if(moduleId == 7001 && (loginTypes.size() == 1 || channelId == 23)) {
                continue;
            }
            if(moduleId == 7002 && channelId != 13) {
                continue;
            }
            models.add(new CenterModel(moduleId));
        }
        Bundle bundle = new Bundle();
        // The filtered list travels as a Serializable under "data" inside a Bundle, and that
        // Bundle is put under "EXTRA_DATA".
        bundle.putSerializable("data", models);

        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra("EXTRA_DATA", bundle);
        activity.startActivity(intent);

        Analytics.track(BeanFactory.createView("165.56.0.1.2462"));
    }

    /**
     * A null json does nothing and calls no listener. Otherwise the object goes through
     * SignUtils.encStr and then to the same request call as autoLogin. Every success is reported
     * as 51001 with state 510014 whatever code the server returned, and every failure as 51002
     * with state 510015, so the server's error code is not passed on.
     */
    public void fetchLoginData(final int channelId, JSONObject json, final OnUserLoginListener loginListener) {
        if(json != null) {
            Analytics.track(BeanFactory.createLogin("165.63.3.1.2485", channelId));
            SignUtils.encStr(json);
            UserDataManager.getInstance().fetchLoginData(json, new LoginDataListener() {
                @Override
                public void onLoginDataSuccess(int code, JSONObject json, String message) {
                    int appId = json.optInt("appid");
                    long userId = json.optLong("userId");
                    String token = json.optString("token");
                    String channelUsername = json.optString("channelUsername");

                    // The mobile number is stored only for channel 23. The user name comes from
                    // preferences, not from the response, when they hold the same user.
                    if(channelId == 23) {
                        String mobile = json.optString("mobile");
                        SharedPreferencesUtil.getInstance().saveString("mobile", mobile);
                    }

                    String userName = userId == SharedPreferencesUtil.getInstance().getLong("userId", 0) ? SharedPreferencesUtil.getInstance().getString("userName") : "";
                    MiGameUser miGameUser = new MiGameUser(appId, channelId, userId, userName, token, channelUsername);
                    loginListener.onUserLoginSuccess(channelId, 51001, 510014, miGameUser);
                }

                @Override
                public void onLoginDataFailed(int errorCode, String errorMsg) {
                    loginListener.onUserLoginFailed(channelId, 51002, 510015);
                }
            });
        }
    }

    /**
     * Removes any waiting or delayed final message so the pending report for the current result
     * never fires, then asks the handler to dismiss the loading fragment and reopen the login
     * view.
     */
    public void deliverUserChangeMessage() {
        loginResultHandler.removeMessages(MSG_WAIT_RESULT);
        loginResultHandler.removeMessages(MSG_FINAL_RESULT);
        loginResultHandler.sendMessage(loginResultHandler.obtainMessage(MSG_CHANGE_RESULT));
        Analytics.track(BeanFactory.createClick("165.54.2.1.2513"));
    }

    /**
     * Only code 51001 goes through the loading delay; every other code is reported at once and
     * shows no loading fragment.
     */
    public void deliverUserResult(int code, int statecode, MiGameUser miGameUser) {
        if(code != 51001) {
            MiGameSdk.getInstance().onLoginAuthFinished(code, statecode, miGameUser);
        } else {
            loginResultHandler.sendMessage(loginResultHandler.obtainMessage(MSG_WAIT_RESULT, code, statecode, miGameUser));
        }
    }

    /**
     * Overrides dispatchMessage, so all three message kinds are handled here in queue order on the
     * handler's Looper thread.
     */
    class LoginResultHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            switch(msg.what) {
                case MSG_WAIT_RESULT: {
                    // A second result that arrives while one waits for its final report is dropped,
                    // so only one loading dialog and one final report run at a time.
                    if(loginResultHandler.hasMessages(MSG_FINAL_RESULT)) {
                        Log.e("MiGameSDK", "Login message is processing please wait for result");
                        return;
                    }
                    showLoading();
                    // The final message copies the waiting message's arguments and is held for
                    // 2250 ms. While it is pending, hasMessages blocks a second result, and
                    // deliverUserChangeMessage can still remove it before the report goes out.
                    loginResultHandler.sendMessageDelayed(loginResultHandler.obtainMessage(MSG_FINAL_RESULT, msg.arg1, msg.arg2, msg.obj), 2250);
                }
                    break;
                case MSG_CHANGE_RESULT: {
                    if(mLoadingFragment != null)
                        mLoadingFragment.dismiss();
                    // Reopens the login view from the SDK's stored context. The fragment is
                    // dismissed only here, not after a final report.
                    loginUser(MiGameSdk.getInstance().getContext());
                }
                    break;
                case MSG_FINAL_RESULT: {
                    final MiGameUser miGameUser = (MiGameUser) msg.obj;
                    // Reports first, then updates the fragment with the state code. A null user
                    // falls back to channel 100 for the refresh.
                    MiGameSdk.getInstance().onLoginAuthFinished(msg.arg1, msg.arg2, miGameUser);
                    int statecode = msg.arg2;
                    if(mLoadingFragment != null) {
                        if(miGameUser == null) {
                            mLoadingFragment.refreshLoadingContent(100, statecode);
                        } else {
                            mLoadingFragment.refreshLoadingContent(miGameUser.getChannelId(), statecode);
                        }
                    }
                }
                    break;
            }
        }
    }

    /**
     * The fragment is made non-cancelable so the user cannot close it before the report. It is
     * added only when not already attached, so a repeat call adds no duplicate.
     * commitAllowingStateLoss keeps the commit from throwing if the host activity has already
     * saved its state.
     */
    private void showLoading() {
        if(this.mLoadingFragment == null) {
            this.mLoadingFragment = new UserLoadingFragment();
            this.mLoadingFragment.setCancelable(false);
        }
        FragmentTransaction fragmentTransaction = MiGameSdk.getInstance().getContext().getFragmentManager().beginTransaction();
        if (!mLoadingFragment.isAdded()) {
            fragmentTransaction.add(mLoadingFragment, "mi_loading");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
