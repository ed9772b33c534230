/*
 * Drives the screen for linking more login channels to the current account, and reads the active
 * channel id from the SharedPreferences key "channelId" on each call. Fetching configs builds a
 * list of UserAcquireModel rows. For channel 100 it lists every registered user plugin except 100
 * and 23 as not bound; for any other channel it queries the server's bind list and splits the
 * configured login types into bound and unbound rows. Acquiring a channel either hands a
 * channel-100 user to UserProxy.acquireChannelUser, or logs into the target channel and passes the
 * result to fetchLinkedUserData, which posts a bind request and rewrites the stored session. Each
 * acquire or cancel outcome reaches the view through onAcquireUserResult with a numeric result
 * code, often after a toast.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.listener.BindDataListener;
import com.xiaomi.mgp.sdk.listener.BindDataQueryListener;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.model.UserAcquireModel;
import com.xiaomi.mgp.sdk.plugins.login.IUser;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.login.OnLoginUserCallback;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;
import com.xiaomi.mgp.sdk.view.IUserAcquireView;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAcquirePresenter extends BasePresenter<IUserAcquireView> implements IUserAcquirePresenter {
    public UserAcquirePresenter(IUserAcquireView view) {
        super(view);
    }

    @Override
    public void onFetchUserAcquireConfigs() {
        // When no channel is stored, the default -1 falls into the non-100 branch below.
        int currentChannelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);

        if (currentChannelId == 100){
            //游客需要显示所有授权的渠道
            //需要列出本地其他类型的登录，但是排除本地游客类型
            Map<Integer, IUser> userMap = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
            List<UserAcquireModel> listData = new ArrayList<>();
            // Row order follows the plugin map's own key iteration order.
            for (Integer type:userMap.keySet()) {
                // Example: plugin keys {100, 23, 7} produce a single not-bound row, for 7.
                if (type != 100 && type != 23){
                    UserAcquireModel entity = new UserAcquireModel(type, UserAcquireModel.STATUS_NOT_BIND);
                    listData.add(entity);
                }
            }
            // This branch refreshes at once and shows no toast on an empty list, unlike the query
            // branch.
            mView.refresh(listData);

        }else {
            // This branch is asynchronous and refreshes the view only on query success; a failure
            // only shows a toast and never calls refresh.
            UserDataManager.getInstance().queryBindData(new BindDataQueryListener() {
                @Override
                public void onBindDataQuerySuccess(int code, JSONObject data, String desc) {
                    //查询到的已绑定，可使用，需要筛除不可见渠道
                    List<String> loginTypesList = MiGameSdk.getInstance().getLoginTypes();
                    List<UserAcquireModel> listData = new ArrayList<>();
                    try {
                        // getJSONArray throws JSONException if "bindlist" is missing or not an
                        // array. The catch below then still refreshes with whatever rows were
                        // already added.
                        JSONArray bindArray = data.getJSONArray("bindlist");
                        for (int i = 0; i < bindArray.length(); i++) {
                            JSONObject element = bindArray.getJSONObject(i);
                            int channelId = element.getInt("channelId");
                            // The channel the user is logged in with is skipped, so it never
                            // appears as a bound row.
                            if (channelId != currentChannelId){
                                if (loginTypesList.contains(String.valueOf(channelId))){
                                    UserAcquireModel entity = new UserAcquireModel(channelId, UserAcquireModel.STATUS_HAS_BIND);
                                    listData.add(entity);
                                    // Removing each matched type leaves only unbound types for the
                                    // second loop. Example: with login types [7, 9, 23], current
                                    // channel 5 and bindlist channel 7, the result is a bound row
                                    // for 7, then a not-bound row for 9, and 23 is filtered out.
                                    // Bound channels missing from the login types are dropped.
                                    loginTypesList.remove(String.valueOf(channelId));
                                }
                            }
                        }
                        /**
                         * 登陆配置剩余渠道添加[未绑定].
                         * 但是过滤掉如下渠道
                         *
                         * 100- 本地游客账号
                         * 23- 本地手机号登陆
                         * 以及当前渠道
                         */
                        for (String ch: loginTypesList) {
                            // A non-numeric login type throws NumberFormatException, which the
                            // JSONException catch does not handle.
                            int channelId = Integer.parseInt(ch);
                            if (channelId != 100 && channelId != 23 && channelId != currentChannelId){
                                UserAcquireModel entity = new UserAcquireModel(channelId, UserAcquireModel.STATUS_NOT_BIND);
                                listData.add(entity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // After the toast the empty list is still passed to refresh.
                    if (listData.isEmpty()) {
                        mView.showToast("暂无可绑定渠道");
                    }
                    mView.refresh(listData);

                }

                @Override
                public void onBindDataQueryFailed(int code, String desc) {
                    mView.showToast("获取关联账号信息失败");
                }
            });
        }
    }

    @Override
    public void onAcquireCancel() {
        // Example: channel 100 gets a toast and code 50003, the same code as the cancel callback
        // on the channel-100 path of onAcquireUser. Any other channel gets 50004 with no toast.
        int currentChannel = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        Analytics.track(BeanFactory.createClick("165.57.0.1.2533"));
        if (currentChannel == 100){
            mView.showToast(ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_bind_failed"));
            mView.onAcquireUserResult(50003, null, ResourceHelper.getString(MiGameSdk.getInstance().getContext(),"migame_bind_failed"));
        }else {
            mView.onAcquireUserResult(50004, null, ResourceHelper.getString(MiGameSdk.getInstance().getContext(),"migame_bind_failed"));
        }
    }

    @Override
    public void onAcquireUser(final Activity context, final int channelId, boolean isClickCache) {

        Analytics.track(BeanFactory.createClick("165.57.1.1.2534", channelId));

        // This is re-read from preferences on every call, so a change of channel between calls is
        // picked up.
        boolean isGuest = SharedPreferencesUtil.getInstance().getInt("channelId", -1) == 100;
        if (isGuest){
            //游客
            UserProxy.getInstance().acquireChannelUser(context, channelId, new UserProxy.OnUserLoginListener() {
                @Override
                public void onUserLoginSuccess(int channel, int channelCode, int code, MiGameUser user) {
                    mView.onAcquireUserResult(50001, user, "success");
                }

                @Override
                public void onUserLoginCancel(int channel, int channelCode, int code) {
                    mView.showToast(ResourceHelper.getString(context, "migame_bind_failed"));
                    mView.onAcquireUserResult(50003, null, "cancel");
                }

                @Override
                public void onUserLoginFailed(int channel, int channelCode, int code) {
                    // Code 510010 only changes the toast text. The result code stays 50002 either
                    // way.
                    if (code == 510010){
                        mView.showToast(ResourceHelper.getString(context, "migame_login_unsupport_channel"));
                    }else {
                        mView.showToast(ResourceHelper.getString(context, "migame_bind_failed"));
                    }
                    mView.onAcquireUserResult(50002, null, "failed");
                }
            });
        }else {
            // This step only gets the target channel's login result. On success the final code
            // (50006 or 50005) comes later from the callbacks in fetchLinkedUserData.
            UserProxy.getInstance().getChannelResult(context, channelId, new OnLoginUserCallback() {
                @Override
                public void onLoginUserSuccess(int channel, int code, JSONObject result) {
                    // Across these three callbacks, the second argument is 0 on success, 1 on
                    // failure and 2 on cancel.
                    Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 0, code, channelId));

                    fetchLinkedUserData(context, channelId, result);
                    Log.e("MiGameSDK", "渠道信息获取成功,正在进行数据关联");
                }

                @Override
                public void onLoginUserCancel(int channel, int code) {
                    Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 2, code, channelId));
                    mView.showToast(ResourceHelper.getString(context, "migame_bind_failed"));
                    mView.onAcquireUserResult(50004, null, ResourceHelper.getString(context,"migame_bind_failed"));
                }

                @Override
                public void onLoginUserFailed(int channel, int code) {
                    Analytics.track(BeanFactory.createLogin("165.63.4.1.2484", 1, code, channelId));
                    // Both the toast and the message follow code 510010, but every failure returns
                    // 50005, the same code fetchLinkedUserData uses for a failed bind.
                    if (code == 510010){
                        mView.showToast(ResourceHelper.getString(context, "migame_login_unsupport_channel"));
                    }else {
                        mView.showToast(ResourceHelper.getString(context, "migame_bind_failed"));
                    }
                    if (code == 510010){
                        mView.onAcquireUserResult(50005, null, ResourceHelper.getString(context,"migame_login_unsupport_channel"));
                    }else {
                        mView.onAcquireUserResult(50005, null, ResourceHelper.getString(context,"migame_login_bind_account_fail"));
                    }
                }
            });
        }
    }

    /**
     * Sends the stored userId and the target channel's raw login result, placed under "extension",
     * to bindLoginUser. On success it saves the returned userId, token and username as the
     * session.
     */
    private void fetchLinkedUserData(final Activity context, final int channelId, JSONObject loginResult){
        long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
        // If no userId is stored, 0 is sent as is.
        long userId = SharedPreferencesUtil.getInstance().getLong("userId", 0L);
        // This is read before the asynchronous call so that the success callback can store it with
        // the new token.
        final String currentChannelUsername = SharedPreferencesUtil.getInstance().getString("channelUsername");

        JSONObject data = new JSONObject();
        try {
            data.put("appid", appid);
            data.put("userId", userId);
            data.put("userName", "");
            data.put("channelId", channelId);
            data.put("timestamp", StampUtils.timestamp());
            data.put("nonce", StampUtils.randstamp(UrlPath.getInstance().platformAccountBind()));
            data.put("extension", loginResult);

            // encStr runs after every field is set, so it sees the complete object. Any field
            // added later must go above this call.
            SignUtils.encStr(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UserDataManager.getInstance().bindLoginUser(channelId, data, new BindDataListener(){
            @Override
            public void onBindDataSuccess(int code, JSONObject result, String msg) {
                // If these keys are absent, optLong gives 0 and optString gives an empty string,
                // and those values reach updateUserData unchanged.
                long userId = result.optLong("userId");
                String token = result.optString("token");
                String userName = result.optString("username");
                // The session is updated under the channel currently logged in, not under the
                // newly bound channelId.
                int currentChannel = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
                //更新用户session信息
                UserDataManager.getInstance().updateUserData(currentChannel, userId, token, userName, currentChannelUsername,  "");

                mView.showToast(ResourceHelper.getString(context, "migame_bind_success"));
                mView.onAcquireUserResult(50006, null, ResourceHelper.getString(context,"migame_bind_success"));

            }

            @Override
            public void onBindDataFailed(int code, String msg) {
                // Code 2002 selects the "migame_has_bind_success" text in place of the generic
                // failure text. In both cases the result code is 50005.
                if (code == 2002){
                    mView.showToast(ResourceHelper.getString(context, "migame_has_bind_success"));
                }else {
                    mView.showToast(ResourceHelper.getString(context, "migame_bind_failed"));
                }
                if (code == 2002){
                    mView.onAcquireUserResult(50005, null, ResourceHelper.getString(context,"migame_has_bind_success"));
                }else {
                    mView.onAcquireUserResult(50005, null, ResourceHelper.getString(context,"migame_bind_failed"));
                }

            }
        });

    }
}
