/*
 * Create, new-intent and response events are passed unchanged, with the WeChat entry activity, to
 * the MiGameSdk singleton; destroy only writes a debug log. PeldaDexSDK reaches these methods only
 * after setWxEntryActivityCallbacks has stored an instance.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peldadex.sdk.log.Log;
import com.xiaomi.mgp.sdk.MiGameSdk;

/**
 * 微信回调 Activity（WXEntryActivity / WXPayEntryActivity）经 PeldaDexSDK 转来的事件，交给 MiGameSdk 的外部回调，
 * 由其 WXHelperUtil 处理登录/支付结果。
 */
public class OSDKExternalCallback {

    public void onWxCreate(Activity activity) {
        MiGameSdk.getInstance().onExternalActivityCreate(activity);
    }

    public void onWxNewIntent(Activity activity, Intent intent) {
        MiGameSdk.getInstance().onExternalActivityNewIntent(activity, intent);
    }

    public void onWxResp(Activity activity, Bundle bundle) {
        MiGameSdk.getInstance().onExternalCallback(activity, bundle);
    }

    public void onWxDestroy(Activity activity) {
        Log.d("PeldaDexSDK", "wx entry activity destroyed");
    }
}
