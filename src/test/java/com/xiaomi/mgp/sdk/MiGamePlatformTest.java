/*
 * Each test starts a fresh TestGame, which sets up the SDK on a host activity and waits for the
 * init callback. The test then drives MiGamePlatform or MiGameSdk and checks four things: the
 * events the game's listener recorded, the values left in the shared preferences, the lines logged
 * under the MiGameSDK tag, and which activities were started. TestGame.next consumes events in
 * order, so each call matches only events newer than the last one it returned. Tests that search
 * the log clear ShadowLog first, so output from earlier steps cannot satisfy them.
 */
package com.xiaomi.mgp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.activity.UserActivity;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.plugins.share.MiGameShareParams;
import com.xiaomi.mgp.sdk.utils.PluginParams;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.stub.server.GameServer;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MiGamePlatformTest {

    @Test
    public void initLoadsTheConfigsAndPluginsAndAnswers51810() {
        TestGame.start();
        PluginParams plugins = MiGameSdk.getInstance().getPluginParams();
        // Plugin ids are compared as key sets, so map order does not matter. Center plugins are
        // compared as a list, so their order does.
        assertEquals(new HashSet<>(Arrays.asList(4, 5, 10, 100)), plugins.getUserPlugins().keySet());
        assertEquals(new HashSet<>(Arrays.asList(1, 4, 11)), plugins.getPayPlugins().keySet());
        assertEquals(new HashSet<>(Arrays.asList(1009)), plugins.getSharePlugins().keySet());
        assertEquals(Arrays.asList(7001, 7002, 7003), plugins.getCenterPlugins());
        // Init also fixes the base address UrlPath builds its paths from, here the local test
        // server.
        assertEquals("http://127.0.0.1:18765/user/login", UrlPath.getInstance().login());
    }

    @Test
    public void logoutClearsTheStoredUserAndAnswers51011() {
        TestGame game = TestGame.start();
        // The login result arrives later through the main looper, so next waits for the 51001
        // callback before the stored isLogin flag is read.
        MiGamePlatform.getInstance().signInUser("cp-logout", "game-token", "Ann");
        game.next("login 51001");
        assertTrue(SharedPreferencesUtil.getInstance().getBoolean("isLogin", false));

        // Logout must reset all three stored values: the flag, the user id and the token.
        MiGamePlatform.getInstance().logout();
        game.next("logout 51011");
        assertFalse(SharedPreferencesUtil.getInstance().getBoolean("isLogin", false));
        assertEquals(0, SharedPreferencesUtil.getInstance().getLong("userId", 0));
        assertEquals("", SharedPreferencesUtil.getInstance().getString("token"));
        // with nothing stored, login opens the channel chooser instead of restoring a session
        MiGamePlatform.getInstance().login(game.activity);
        // The chooser is looked for only after the main looper has run the work that login queued.
        ShadowLooper.idleMainLooper();
        game.started(UserActivity.class, "KEY_USER_LOGIN_VIEW");
    }

    @Test
    public void signInLogsNoTokensAndAnswersAFailureWhenTheServerIsDown() {
        TestGame game = TestGame.start();
        // With the log cleared, only output from this sign-in is searched, both for the game token
        // passed in and for the token of the user the login returned.
        ShadowLog.clear();
        MiGamePlatform.getInstance().signInUser("cp-down", "game-token", "Ann");
        game.next("login 51001");
        String logs = ShadowLog.getLogsForTag("MiGameSDK").toString();
        assertFalse(logs.contains("game-token"));
        assertFalse(logs.contains(game.user.getToken()));

        // With the server stopped, the second sign-in must end in failure code 51002.
        // next("login") matches any newer login event, so the assert checks which code arrived.
        GameServer.stop();
        MiGamePlatform.getInstance().signInUser("cp-down", "game-token", "Ann");
        assertEquals("login 51002", game.next("login"));
    }

    @Test
    public void shareReachesTheChannelsPluginAndIsRefusedWhereNoneIsConfigured() {
        TestGame game = TestGame.start();
        MiGameShareParams link = new MiGameShareParams();
        link.setType(10010);
        link.setTitle("Come and play");
        link.setSourceUrl("https://game.example/invite");
        // WechatShare (the default channel 1009) answers; without a WeChat app its request fails at once
        MiGamePlatform.getInstance().share(game.activity, link);
        assertEquals("share 58002 wechat share unsupport", game.next("share"));

        // channel 4 has no share plugin: ShareProxy refuses and the game hears nothing
        ShadowLog.clear();
        MiGamePlatform.getInstance().shareChannel(game.activity, 4, link);
        ShadowLooper.idleMainLooper();
        // Exactly one share event exists in total, the earlier WeChat answer, which shows the
        // refused channel-4 share sent nothing to the game.
        assertEquals(1, game.events.stream().filter(e -> e.startsWith("share")).count());
        assertTrue(ShadowLog.getLogsForTag("MiGameSDK").stream()
                .anyMatch(l -> l.msg.contains("not support share plugins")));
    }

    @Test
    public void lifecycleAndActivityResultsReachThePlugins() {
        TestGame.start();
        ShadowLog.clear();
        // Each call is expected to reach several plugins, and each plugin is recognised by the
        // line it logs.
        MiGameSdk.getInstance().onResume();
        MiGameSdk.getInstance().onActivityResult(10101, Activity.RESULT_OK, new Intent());
        MiGameSdk.getInstance().onDestroy();
        String logs = ShadowLog.getLogsForTag("MiGameSDK").toString();
        for (String heard : new String[]{"CnActivityListener onResume",
                "tencent call onActivityResult", "wechatLogin call onActivityResult", "MiPassportLogin call onActivityResult",
                "wechatpay call onActivityResult", "alipay call onActivityResult", "wechatShare call onActivityResult",
                "tencent call onDestroy", "alipay call onDestroy", "CnUserRouter call onDestory"}) {
            // Passing the expected line as the assert message makes a failure name the plugin that
            // was not reached.
            assertTrue(heard, logs.contains(heard));
        }
    }
}
