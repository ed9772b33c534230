/*
 * Checks ProtectionManager's play-time timer against the test server. In the first test, a minor's
 * day already used up leads to the common protection screen on the next login. In the second,
 * starting the timer twice must not double its per-minute count. The first test posts a play-time
 * report itself and waits for the server's answer before logging in again. The second reads the
 * minute count stored in the preferences under the visitor's id.
 */
package com.xiaomi.mgp.sdk.plugins.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.mgp.sdk.MiGamePlatform;
import com.xiaomi.mgp.sdk.TestGame;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.HttpSender;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.stub.server.GameServer;
import com.xiaomi.mgp.stub.server.TestServer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtectionManagerTest {

    @Test
    public void theTimerReportsPlayTimeAndAMinorWithNoTimeLeftIsStopped() throws Exception {
        TestGame game = TestGame.start();
        MiGamePlatform.getInstance().signInUser("cp-young", "game-token", "Kim");
        game.next("login 51001");
        // No day is taken off here, so the twelfth birthday falls today.
        String born = LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE);
        GameServer.addRealname(game.user.getUserId(), "Kim", "110101" + born + "0026");
        // today's 90 minutes already played, reported as the timer reports a minute
        JSONObject played = new JSONObject().put("appid", 288230376).put("userId", game.user.getUserId())
                .put("token", SharedPreferencesUtil.getInstance().getString("token")).put("playedTime", 90);
        // Set from the asynchronous HTTP callback and polled by waitUntil, so an atomic flag
        // carries it between threads.
        AtomicBoolean answered = new AtomicBoolean();
        HttpSender.sendAsyncPost(UrlPath.getInstance().updateProtectionInfo(), played, new HttpListener() {
            public void onSuccess(int code, JSONObject data, String desc) {
                answered.set(true);
            }

            public void onFailed(int code, String msg) {
            }
        });
        // The 90 minutes must be on the server before the next login, because the timer's report
        // after that login is what brings back the stop answer.
        TestServer.waitUntil(answered::get);

        // the game starts again: the restored login starts the timer, whose report gets the
        // server's answer that play must stop (no time left today, or the nightly rest)
        MiGamePlatform.getInstance().login(game.activity);
        game.next("login 51001");
        DataAction stop = game.started(ProtectionActivity.class, "KEY_PROTECTION_COMMON")
                .getBundleExtra("action_bundle").getParcelable("action_request");
        assertTrue(stop.data.getString("descContent"), stop.data.getString("descContent").contains("今天您将无法登录游戏"));
    }

    @Test
    public void aTimerStartedTwiceCountsEachMinuteOnce() throws Exception {
        TestGame game = TestGame.start();
        MiGamePlatform.getInstance().loginChannelUser(game.activity, 100);
        game.next("visitor");
        // Finishing the registration signs in visitor-9, and that id is the key the timer's count
        // is stored under.
        game.registerCallback.OnVisitorRegisterFinished(true, "visitor-9");
        // started again, as after a second login, without a stop in between
        ProtectionManager.getInstance().invokeTimer();
        ProtectionManager.getInstance().invokeTimer();
        // Waits until the first counted minute has been stored.
        TestServer.waitUntil(() -> SharedPreferencesUtil.getInstance().getInt("visitor-9", 0) > 0);
        // The pause gives a duplicate timer room to add a second count before the timer is
        // stopped; a count of one afterwards means only one timer ran.
        Thread.sleep(500);
        ProtectionManager.getInstance().stopTimer();
        assertEquals(1, SharedPreferencesUtil.getInstance().getInt("visitor-9", 0));
    }
}
