/*
 * Login screen actions: log in by channel, sign in by type, or cancel.
 */
package com.xiaomi.mgp.sdk.presenter;

/**
 * 登录选择界面的操作
 */
public interface IUserLoginPresenter {

    void onUserLogin(int channel, boolean isClickCache);

    void onUserSignIn(int type);

    void onUserCancel();
}
