package com.elvibex.guanwang.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.peldadex.sdk.PeldaDexSDK;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.stub.server.TestServer;
import com.zallazo.sdk.GameHost;
import com.zallazo.sdk.PayParams;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat answers a login or a payment by starting the game's entry activity with the response in
 * the Intent; the real WeChat SDK on the class path reads it there. WeChat itself isn't installed
 * here, so the SDK's own request fails first, and then WeChat's answer is delivered as it would be.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void weChatResponsesReachTheGame() throws Exception {
        GameHost game = GameHost.start();
        game.login(4);
        assertEquals("result 5 fail", game.await(2));
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-auth-code-1";
        auth.state = "migame_official_sdk_login";
        deliver(auth, WXEntryActivity.class);
        JSONObject login = new JSONObject(game.await(3).substring("login ".length()));
        assertEquals(PeldaDexSDK.getInstance().getUToken().getUserID(), login.getString("userId"));

        PayParams order = new PayParams();
        order.setOrderID("cp-order-8");
        order.setPrice(600);
        order.setProductName("60 Gems");
        order.setBuyNum(1);
        order.setExtension("{}");
        GameHost.pick(game.pay(order), "rv_pay_container", MiGameSdk.getInstance().getPayTypes(), 4);
        assertEquals("result 11 fail", game.await(4));
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        pay.prepayId = "wx-prepay-1";
        deliver(pay, WXPayEntryActivity.class);
        assertEquals("result 33 cancel", game.await(5));
    }

    /** WeChat's side: the response in a Bundle, sent with the SDK's own message channel */
    private static void deliver(BaseResp resp, Class<? extends Activity> entry) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + MiGameSdk.getInstance().getSdkConfigurations().getString("weixin_appId");
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup();
    }
}
