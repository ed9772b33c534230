/*
 * Account-linking screen actions: load its configs, cancel, or link through a channel with an
 * isClickCache flag.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;

/**
 * 账号关联界面的操作
 */
public interface IUserAcquirePresenter {

    void onFetchUserAcquireConfigs();

    void onAcquireCancel();

    void onAcquireUser(Activity context, int channelId, boolean isClickCache);
}
