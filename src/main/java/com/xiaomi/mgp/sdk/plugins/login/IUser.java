/*
 * Contract for a login plugin. init receives the host activity and the SDK configuration, login
 * starts sign-in, and hooks pass on activity results and teardown.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.SDKConfigurations;

/**
 * 登录插件。实现类由 osdk_plugins.json 的 loginPlugin 按类名创建，需有无参构造。
 */
public interface IUser {

    void init(Activity activity, SDKConfigurations params);

    /**
     * 拉起渠道登录，结果经 listener 返回
     */
    void login(Activity activity, OnLoginUserCallback listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
