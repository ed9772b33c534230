/*
 * Decides whether a user must pass real-name verification at a given prompt position, and opens
 * webview pages to register or view real-name data. checkRealname fetches the protection configs,
 * picks the entry whose tipPosition matches, and then either reports success at once or hands off
 * to fetchRealnameInfo. That method queries the user's status and, if the user is unverified,
 * shows ProtectionActivity; on acceptance it starts the registration page for a result. The host
 * activity must forward that result to onActivityResult, which reports through the callback stored
 * by the latest checkRealname.
 */
package com.xiaomi.mgp.sdk.plugins.protection;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.activity.WebviewActivity;
import com.xiaomi.mgp.sdk.listener.ProtectionConfigsListener;
import com.xiaomi.mgp.sdk.listener.UserRealnameDataListener;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.protection.model.ConfigsModel;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ActionTransforCallback;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealnameProxy {
    private final static String URL_RN_REGISTRATION = "https://static.sdk.example/realname/index.html";
    private final static String URL_RN_MANAGEMENT = "https://static.sdk.example/realname/info.html";

    /**
     * Request codes for the registration page: fetchRealnameInfo picks 8100 when the stored
     * position is 1 and 8200 otherwise, and onActivityResult branches on them.
     */
    private final static int RN_REGIST_REQCODE_LOGIN = 8100;
    private final static int RN_REGIST_REQCODE_PAY = 8200;

    /**
     * Shared instance returned by getInstance, created on its first call.
     */
    private static RealnameProxy mInstance = null;

    public RealnameProxy() {

    }

    public static RealnameProxy getInstance() {
        if(mInstance == null) {
            synchronized(RealnameProxy.class) {
                mInstance = new RealnameProxy();
            }
        }
        return mInstance;
    }

    /**
     * Set by each checkRealname call and read later by the dialog handler (position) and by
     * onActivityResult (callback), so a newer check replaces the values an earlier one will report
     * through.
     */
    private OnRealnameCallback callback;
    private int position;

    /**
     * Config and status outcomes go to the callback parameter, while a registration-page result
     * arrives later through the stored callback field in onActivityResult.
     */
    public void checkRealname(final Activity ctx, final int position, final MiGameUser user, OnRealnameCallback callback) {
        RealnameProxy.this.callback = callback;
        RealnameProxy.this.position = position;

        UserDataManager.getInstance().fetchProtectionConfigsData(new ProtectionConfigsListener() {
            @Override
            public void onFetchProtectionConfigsSuccess(JSONObject data, String message) {
                ConfigsModel configsModel = new ConfigsModel(data);

                // 获取校验配置
                JSONObject configItem = null;
                JSONArray jsonArray = configsModel.getPromptPositionList();
                // Takes the first entry whose tipPosition equals position; e.g. with entries for
                // positions 1 and 2 and position 2 the second is chosen, and with no match
                // configItem stays null.
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    if (item.optInt("tipPosition") == position) {
                        configItem = item;
                        break;
                    }
                }

                if(configItem == null || configItem.optInt("checkType") == 3) {
                    // 无配置或为3表示在该位点不需要校验实名制
                    callback.onRealnameSuccess();
                }else {
                    // 先判断当前账户是否实名
                    fetchRealnameInfo(ctx, configItem, user, callback);
                }
            }

            @Override
            public void onFetchProtectionConfigsFailed(int errorCode, String message) {
                // A config fetch failure is reported as failure, so the check never passes without
                // configs.
                callback.onRealnameFailed();
            }
        });
    }

    /**
     * 判断用户是否实名注册
     * @param ctx
     * @param callback
     */
    private void fetchRealnameInfo(final Activity ctx, final JSONObject item, final MiGameUser user, final OnRealnameCallback callback) {
        // Request body built from the user's appid, userId and token; a JSONException is only
        // printed and the body is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", user.getAppId());
            jsonObject.put("userId", user.getUserId());
            jsonObject.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request object goes through SignUtils.encStr before it is passed to the fetch.
        SignUtils.encStr(jsonObject);

        UserDataManager.getInstance().fetchUserRealnameInfo(jsonObject, new UserRealnameDataListener() {
            @Override
            public void onFetchRealnameInfoSuccess(boolean isRealname, JSONObject data) {
                if(isRealname) {
                    callback.onRealnameSuccess();
                }else {
                    // checkType sets how strict a refusal is: with 1, declining the dialog fails
                    // the check; with any other value, e.g. 2, declining still reports success. A
                    // value of 3 never arrives here because checkRealname handles it.
                    final int type = item.optInt("checkType");
                    ActionTransfor.post_action_request(ctx, type == 1 ? true : false, ProtectionActivity.class, ViewsClassKey.KEY_PROTECTION_REGISTER,
                        new DataAction(), new ActionTransforCallback() {
                            @Override
                            public void onAction(Activity activity, DataAction dact) {
                                // On acceptance no callback fires yet; the registration page is
                                // started for a result and the outcome comes later through
                                // onActivityResult, e.g. stored position 1 gives request code 8100
                                // and any other gives 8200.
                                if(dact.result == ActionTransfor.ActionResult.ACTION_OK) {
                                    Analytics.track(BeanFactory.createClick("165.45.0.1.2515"));
                                    openRealnameRegistration(activity, RealnameProxy.this.position==1?RN_REGIST_REQCODE_LOGIN:RN_REGIST_REQCODE_PAY, user);
                                }else {
                                    if(type == 1) {
                                        Analytics.track(BeanFactory.createClick("165.45.0.1.2516"));

                                        callback.onRealnameFailed();
                                    }else {
                                        Analytics.track(BeanFactory.createClick("165.45.1.1.3290"));

                                        callback.onRealnameSuccess();
                                    }

                                    // Only the refusal path finishes the dialog activity here; on
                                    // acceptance it stays open until onActivityResult finishes it
                                    // after a confirmed registration.
                                    activity.finish();
                                }
                            }
                    });

                    Analytics.track(BeanFactory.createExpose("165.45.0.1.2450"));
                }
            }

            @Override
            public void onFetchRealnameInfoFailed(int errorCode, String message) {
                // A status query failure fails the check whatever the checkType.
                callback.onRealnameFailed();
            }
        });
    }

    /**
     * A false or missing r_result extra for 8100 or 8200 only shows a cancel toast, leaving the
     * callback uncalled and the activity open. A true value reports success and finishes the
     * activity without a transition animation. Other request codes are ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.e("MiGameSDK", "有关于防沉迷界面的数据回调，可在此处理");
        if(requestCode == RN_REGIST_REQCODE_LOGIN && !data.getBooleanExtra("r_result", false)) {
            Toast.makeText(activity, "认证取消(登录)", Toast.LENGTH_SHORT).show();
        }else if(requestCode == RN_REGIST_REQCODE_PAY && !data.getBooleanExtra("r_result", false)){
            Toast.makeText(activity, "认证取消(支付)", Toast.LENGTH_SHORT).show();
        }else if(requestCode == RN_REGIST_REQCODE_LOGIN) {
            callback.onRealnameSuccess();

            activity.finish();
            activity.overridePendingTransition(0, 0);
        }else if(requestCode == RN_REGIST_REQCODE_PAY) {
            callback.onRealnameSuccess();

            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    private void openRealnameRegistration(Activity ctx, int requestCode, MiGameUser user) {
        // A null user, or channel 100 (which openRealnameManagement also rejects as a guest
        // account), gets an error toast instead of the page.
        if(user != null && user.getChannelId() != 100) {
            // App id and key material come from the SDK configurations and travel to
            // WebviewActivity inside the cookie map, together with the user's id and token.
            long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
            String osdkKey = MiGameSdk.getInstance().getSdkConfigurations().getString("appkey");
            String pubKey = MiGameSdk.getInstance().getSdkConfigurations().getString("SERVER_PUBLIC_KEY");
            String priKey = MiGameSdk.getInstance().getSdkConfigurations().getString("CLIENT_PRIVATE_KEY");

            HashMap<String, String> params = new HashMap<>();
            params.put("appId", String.valueOf(appid));
            params.put("userId", String.valueOf(user.getUserId()));
            params.put("token", String.valueOf(user.getToken()));
            params.put("osdkKey", osdkKey);
            params.put("pubKey", pubKey);
            params.put("priKey", priKey);

            Intent intent = new Intent(ctx, WebviewActivity.class);
            intent.putExtra("url", URL_RN_REGISTRATION);
            intent.putExtra("cookie", params);
            ctx.startActivityForResult(intent, requestCode);
        }else {
            Toast.makeText(ctx, "当前用户数据错误,请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works from stored login data instead of a MiGameUser, and reports only through toasts and
     * the started page. A logged-out state, a missing channelId (default -1) or channel 100 stops
     * with a guest toast.
     */
    public void openRealnameManagement(final Activity context, final int requestCode) {
        final int channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        final boolean isLogin = SharedPreferencesUtil.getInstance().getBoolean("isLogin", false);

        if(!isLogin || channelId == -1 || channelId == 100) {
            Toast.makeText(context, "游客账户不支持实名制查看,请绑定账号后再试", Toast.LENGTH_SHORT).show();
            return;
        }

        final long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
        final long userId = SharedPreferencesUtil.getInstance().getLong("userId", 0);
        final String token = SharedPreferencesUtil.getInstance().getString("token");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appid);
            jsonObject.put("userId", userId);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SignUtils.encStr(jsonObject);

        UserDataManager.getInstance().fetchUserRealnameInfo(jsonObject, new UserRealnameDataListener() {
            @Override
            public void onFetchRealnameInfoSuccess(boolean isRealname, JSONObject data) {
                // An unverified user is sent to registration with a MiGameUser built from stored
                // values, using the caller's requestCode rather than 8100 or 8200.
                if(!isRealname) {
                    MiGameUser user = new MiGameUser((int) appid, channelId, userId, "", token, "");
                    openRealnameRegistration(context, requestCode, user);
                }else {
                    // A verified user's details come from the first realnameList entry only.
                    JSONArray jsonArray = data.optJSONArray("realnameList");
                    JSONObject item = jsonArray.optJSONObject(0);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("appId", String.valueOf(appid));
                    params.put("userId", String.valueOf(userId));
                    params.put("name", item.optString("realname"));
                    params.put("certificate", String.valueOf(item.optInt("type")));
                    params.put("certifino", item.optString("idNumber"));
                    // isChild inverts adult: adult true gives "0", and false or missing gives "1".
                    params.put("isChild", String.valueOf(item.optBoolean("adult") ? 0 : 1));

                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("url", URL_RN_MANAGEMENT);
                    intent.putExtra("cookie", params);
                    context.startActivityForResult(intent, requestCode);
                }
            }

            @Override
            public void onFetchRealnameInfoFailed(int errorCode, String message) {
                // Failure only shows a toast; nothing else is reported.
                Toast.makeText(context, "获取实名制信息失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
