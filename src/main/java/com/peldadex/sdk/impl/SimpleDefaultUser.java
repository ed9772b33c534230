/*
 * Fallback user implementation for builds without a user plugin. Each login call only shows a long
 * toast and never reports a login result, so callers waiting on a result get none.
 */
package com.peldadex.sdk.impl;

import android.widget.Toast;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.PeldaDexUserAdapter;

/**
 * 用户接口的默认实现，没有用户插件时使用：登录类调用只弹出提示，不产生登录结果。
 * 不报告支持任何可选方法，所以退出、登出等走游戏自己的处理。
 */
public class SimpleDefaultUser extends PeldaDexUserAdapter {

    @Override
    public boolean isSupportMethod(String method) {
        // Returns false for every method name, so callers take the path for unsupported methods.
        return false;
    }

    @Override
    public void login() {
        // The toast uses the SDK's stored context, which must already be set.
        Toast.makeText(PeldaDexSDK.getInstance().getContext(), "调用[登录接口]接口成功，还需要经过打包工具来打出最终的渠道包", Toast.LENGTH_LONG).show();
    }

    @Override
    public void loginCustom(String params) {
        Toast.makeText(PeldaDexSDK.getInstance().getContext(), "调用[登录接口-loginCustom]接口成功，还需要经过打包工具来打出最终的渠道包", Toast.LENGTH_LONG).show();
    }

    @Override
    public void switchLogin() {
        Toast.makeText(PeldaDexSDK.getInstance().getContext(), "调用[切换帐号]接口成功，还需要经过打包工具来打出最终的渠道包", Toast.LENGTH_LONG).show();
    }
}
