/*
 * Shares to WeChat through its open SDK and reports each outcome to the game synchronously, inside
 * the share call itself. Both share methods end in send, which first checks that WeChat is
 * installed, then builds a media message and request and maps sendReq's boolean result to a code.
 * init and onActivityResult only log.
 */
package com.xiaomi.mgp.sdk.plugins.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.helper.WXHelperUtil;

/**
 * 微信分享插件（osdk_plugins.json sharePlugin code 1009, the channel MiGamePlatform.share uses）。链接以网页、图片以 ShareProxy 解出的 Bitmap
 * 发给微信会话；结果经 MiGameSdk.onShareCompleted 交给游戏：58001 请求已交给微信，58002 失败。
 */
public class WechatShare implements IShare {

    @Override
    public void init(Activity activity) {
        Log.d("MiGameSDK", "wechatShare call init success");
    }

    @Override
    public void shareLink(MiGameShareParams params) {
        send(params, new WXWebpageObject(params.getSourceUrl()));
    }

    @Override
    public void sharePhoto(MiGameShareParams params) {
        // A photo share needs a decoded bitmap; without one it fails before the install check.
        if (params.getBitmap() == null) {
            MiGameSdk.getInstance().onShareCompleted(58002, "wechat share image not found");
        } else {
            send(params, new WXImageObject(params.getBitmap()));
        }
    }

    private void send(MiGameShareParams params, WXMediaMessage.IMediaObject mediaObject) {
        IWXAPI iwxapi = WXHelperUtil.getInstance().getIwxapi();
        // Fails at once when WeChat is not installed, as login and pay do.
        if (!iwxapi.isWXAppInstalled()) {
            MiGameSdk.getInstance().onShareCompleted(58002, "wechat share unsupport");
            return;
        }
        WXMediaMessage message = new WXMediaMessage(mediaObject);
        message.title = params.getTitle();
        message.description = params.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp gives each request its own transaction tag.
        req.transaction = "migame_share_" + System.currentTimeMillis();
        req.message = message;
        // Session scene sends to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        boolean sent = iwxapi.sendReq(req);
        // Reported as soon as sendReq returns, before the user does anything inside WeChat.
        MiGameSdk.getInstance().onShareCompleted(sent ? 58001 : 58002, sent ? "wechat share sent" : "wechat share failed");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "wechatShare call onActivityResult success");
    }
}
