/*
 * User-center screen actions: switch account, or open a plugin module by number.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;

/**
 * 用户中心界面的操作
 */
public interface ICenterPresenter {

    void changeAccount(Activity activity);

    void openPluginsModule(Activity activity, int module);
}
