package com.peldadex.sdk.platform;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.peldadex.sdk.ShareParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    private final GameRecorder game = new GameRecorder();

    @Test
    public void sharesReachTheShippedSharePluginAndItsAnswerReachesTheGame() {
        Activity activity = game.startGame();
        ShareParams params = new ShareParams();
        params.setTitle("Come play");
        params.setContent("level 12");
        params.setSourceUrl("http://127.0.0.1:18765/share");

        // WechatShare answers; WeChat isn't installed here, so its request fails at once (58002 -> 24)
        PeldaDexPlatform.getInstance().shareLink(activity, params);
        game.awaitEvent("share 24");
        assertEquals("wechat share unsupport", game.message);

        // a photo named by a drawable of the game is decoded and handed to WeChat
        params.setSourceUrl(null);
        params.setSourceName("migame_login_qq.png");
        PeldaDexPlatform.getInstance().sharePhoto(activity, params);
        game.awaitEvent("share 24");
        assertEquals("wechat share unsupport", game.message);
    }
}
