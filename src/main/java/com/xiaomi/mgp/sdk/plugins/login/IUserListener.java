/*
 * Callbacks that span the user flows: the start and finish of login and of account acquisition,
 * direct sign-in with channel data, clicks on user-centre modules, plus init and destroy. The
 * finish callbacks carry a code, a stateCode and the resulting MiGameUser.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;

import com.xiaomi.mgp.sdk.presenter.UserProxy;

/**
 * 用户流程的路由，注册在 MiGameSdk.getUserListeners()
 */
public interface IUserListener {

    void onInit();

    void onSignInUser(Activity context, int channelId, String channelData);

    void onLoginUserStart(Activity context, int channelId, UserProxy.OnUserLoginListener loginListener);

    void onLoginUserFinished(int code, int stateCode, MiGameUser user);

    void onAcquireUserStart(Activity context);

    void onAcquireUserFinished(int code, int stateCode, MiGameUser user);

    void onCenterModuleClicked(Activity context, int moduleId);

    void onDestroy();
}
