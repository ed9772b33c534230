/*
 * Tests user sign-in through MiGamePlatform against the test server: channel logins, the game's
 * own token, visitors and their linking, WeChat answers, and restoring a stored session. Each test
 * starts a TestGame, triggers a login, and reads the resulting login or link event together with
 * values stored in SharedPreferencesUtil such as userId, token, userName, channelId and isLogin. A
 * restored session depends on the token the previous login stored; a token the server does not
 * know ends in failure and clears the login flag.
 */
package com.xiaomi.mgp.sdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.xiaomi.mgp.sdk.MiGamePlatform;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.R;
import com.xiaomi.mgp.sdk.TestGame;
import com.xiaomi.mgp.sdk.activity.UserActivity;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.stub.server.TestServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserProxyTest {

    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance();
    }

    @Test
    public void qqSignInLogsInOnTheServerAndTheStoredSessionRestores() {
        TestGame game = TestGame.start();
        MiGamePlatform.getInstance().loginChannelUser(game.activity, 5);
        game.next("login 51001");
        long userId = game.user.getUserId();
        assertTrue(userId >= 10000001L);
        assertEquals(5, game.user.getChannelId());
        // The server's user id is also stored, for later restores.
        assertEquals(userId, prefs().getLong("userId", 0));
        // no name was stored before, so the channel's name is stored as the user's
        String name = game.activity.getString(R.string.migame_channel_qq);
        // The stored name is the localized channel name, so it is read from resources rather than
        // written out.
        assertEquals(name, prefs().getString("userName"));

        // the next start of the game: login restores the stored session through user/login
        MiGamePlatform.getInstance().login(game.activity);
        // The restored login event carries the stored id and name after the result code.
        assertEquals("login 51001 " + userId + " " + name, game.next("login"));
        // The user handed to the game gets the token the login stored.
        assertEquals(prefs().getString("token"), game.user.getToken());
    }

    @Test
    public void aSecondLoginAnsweredWhileTheFirstIsShownIsNotReportedAgain() throws Exception {
        TestGame game = TestGame.start();
        MiGamePlatform.getInstance().loginChannelUser(game.activity, 5);
        game.next("login 51001");
        // Runs three seconds of main-looper work so anything posted by the first login is done
        // before the next calls.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // the game asks twice; the second answer comes while the first one's banner is up
        MiGamePlatform.getInstance().login(game.activity);
        // The second call is made only once the first call's loading fragment is shown.
        TestServer.waitUntil(() -> game.activity.getFragmentManager().findFragmentByTag("mi_loading") != null);
        MiGamePlatform.getInstance().login(game.activity);
        Thread.sleep(1000);
        game.next("login 51001");
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Two login events in all: the first sign-in, and only one of the two later calls.
        assertEquals(2, game.events.stream().filter(e -> e.startsWith("login")).count());
    }

    @Test
    public void aStoredSessionTheServerNoLongerKnowsIsClearedAndFails() {
        TestGame game = TestGame.start();
        MiGamePlatform.getInstance().signInUser("cp-stale", "game-token", "Bea");
        game.next("login 51001");
        // Replacing the stored token makes the server reject the restored session.
        prefs().saveString("token", "replaced-on-another-device");

        MiGamePlatform.getInstance().login(game.activity);
        assertEquals("login 51002", game.next("login"));
        // The default is true, so false means the flag was stored as false, not missing.
        assertFalse(prefs().getBoolean("isLogin", true));
    }

    @Test
    public void signInUserLogsInWithTheGamesOwnToken() {
        TestGame game = TestGame.start();
        MiGamePlatform.getInstance().signInUser("cp-1001", "game-token", "Cleo");
        game.next("login 51001");
        // Logging in with the game's own token puts the user on channel 22, with the given name as
        // the channel name.
        assertEquals(22, game.user.getChannelId());
        assertEquals("Cleo", game.user.getChannelName());
        assertEquals(game.user.getUserId(), prefs().getLong("userId", 0));
    }

    @Test
    public void eachLoginCarriesAndStoresItsOwnUsersName() {
        TestGame game = TestGame.start();
        // QQ, then Xiaomi, then QQ again: the third login must store the QQ name again rather than
        // keep the previous one.
        int[] channels = {5, 10, 5};
        int[] names = {R.string.migame_channel_qq, R.string.migame_channel_xiaomi, R.string.migame_channel_qq};
        for (int i = 0; i < channels.length; i++) {
            MiGamePlatform.getInstance().loginChannelUser(game.activity, channels[i]);
            game.next("login 51001");
            // the last user's stored name is not handed to another user
            assertEquals("", game.user.getUserName());
            assertEquals(game.activity.getString(names[i]), prefs().getString("userName"));
        }
    }

    @Test
    public void aVisitorIsGeneratedThroughTheGameAndLinkedToAnAccount() {
        TestGame game = TestGame.start();
        MiGamePlatform.getInstance().loginChannelUser(game.activity, 100);
        // Channel 100 hands visitor creation to the game, which answers through registerCallback.
        assertEquals("visitor false", game.next("visitor"));
        game.registerCallback.OnVisitorRegisterFinished(true, "visitor-7");
        // The answer stores the visitor's channel and game-side id.
        assertEquals(100, prefs().getInt("channelId", -1));
        assertEquals("visitor-7", prefs().getString("cpUserId"));
        game.started(UserActivity.class, "KEY_USER_VISITOR_VIEW");

        MiGamePlatform.getInstance().linkUser(game.activity);
        ShadowLooper.idleMainLooper();
        game.started(UserActivity.class, "KEY_USER_ACQUIRE_VIEW");
        // the link screen answers 51804 with the account the visitor signed in with
        MiGameUser account = new MiGameUser(288230376, 5, 10000099L, "", "qq-token", "Dee");
        // The channel 5, user id 10000099 and name Dee given to the constructor are what the
        // preferences hold after the link.
        MiGameSdk.getInstance().onActivityResult(51804, Activity.RESULT_OK,
                new Intent().putExtra("code", 50001).putExtra("data", account));
        game.next("link 50001");
        // The game's link callback commits the account, switching channel, user id and game-side
        // id to the linked ones.
        game.linkCallback.onVisitorLinkFinished(true, "cp-linked");
        assertEquals(5, prefs().getInt("channelId", -1));
        assertEquals(10000099L, prefs().getLong("userId", 0));
        assertEquals("cp-linked", prefs().getString("cpUserId"));
        // the user centre shows the linked channel's name
        assertEquals("Dee", prefs().getString("channelUsername"));
    }

    @Test
    public void weChatAnswersReachWechatLoginAndCancelOrRefusalGiveTheirCodes() {
        TestGame game = TestGame.start();
        // no WeChat app is detected here, so the sign-in fails at once; the plugin still waits
        MiGamePlatform.getInstance().loginChannelUser(game.activity, 4);
        game.next("login 51002");

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-auth-code-1";
        // Delivers the WeChat answer through the entry activity and returns that activity.
        Activity entry = TestGame.wechatAnswers(resp);
        game.next("login 51001");
        assertEquals(4, game.user.getChannelId());
        // The entry activity closes itself after passing the answer on.
        assertTrue(entry.isFinishing());

        resp.errCode = -2;
        // -2 is the WeChat SDK's user-cancel code, reported to the game as 51003.
        TestGame.wechatAnswers(resp);
        assertEquals("login 51003", game.next("login"));
        // an answer without an auth code: the server refuses the sign-in
        resp.errCode = 0;
        resp.code = null;
        TestGame.wechatAnswers(resp);
        assertEquals("login 51002", game.next("login"));
    }

    @Test
    public void aWeChatShareAnswerAfterAFailedWeChatLoginLeavesTheUserSignedIn() throws Exception {
        TestGame game = TestGame.start();
        MiGamePlatform.getInstance().loginChannelUser(game.activity, 5);
        game.next("login 51001");
        long userId = game.user.getUserId();
        // A WeChat attempt after a QQ login fails at once and leaves the QQ session in place.
        MiGamePlatform.getInstance().loginChannelUser(game.activity, 4);
        game.next("login 51002");

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = 0;
        // A share answer also closes the entry activity, but it must not be taken for a login
        // answer.
        assertTrue(TestGame.wechatAnswers(share).isFinishing());
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Still two login events: the QQ sign-in and the failed WeChat one.
        assertEquals(2, game.events.stream().filter(e -> e.startsWith("login")).count());
        // The default is false, so true proves the QQ login is still stored, with the same user
        // id.
        assertTrue(prefs().getBoolean("isLogin", false));
        assertEquals(userId, prefs().getLong("userId", 0));
    }
}
