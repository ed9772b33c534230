/*
 * Drives one recorded game through each login entry point of PeldaDexPlatform and checks the token
 * the game receives. A custom login, a repeat login, an account switch through the core's channel
 * list and a signed-in game user each end in event "login 4". The first three keep one user id,
 * while the game user yields a different one. An uninstalled channel, a closed chooser and a null
 * auth result end in "login 5" or "login 43".
 */
package com.peldadex.sdk.platform;

import static com.peldadex.sdk.platform.GameRecorder.row;
import static com.peldadex.sdk.platform.GameRecorder.startedBy;
import static com.peldadex.sdk.platform.GameRecorder.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.UserExtraData;
import com.xiaomi.mgp.sdk.activity.UserActivity;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private final GameRecorder game = new GameRecorder();

    @Test
    public void loginsEndInATokenOfTheCoreUserAndFailuresInTheirCodes() {
        Activity activity = game.startGame();
        PeldaDexPlatform platform = PeldaDexPlatform.getInstance();

        platform.loginCustom(activity, "5");
        game.awaitEvent("login 4");
        // The core stores its user id as a long, and the token's SDK user id must equal its
        // decimal string; if the core stored none, the default 0 would be compared instead.
        String coreUser = String.valueOf(SharedPreferencesUtil.getInstance().getLong("userId", 0));
        String userId = game.token.getUserID();
        assertEquals(coreUser, game.token.getSdkUserID());
        assertFalse(game.token.getToken().isEmpty());

        // the core keeps the session, so login signs the same user in again
        platform.login(activity);
        game.awaitEvent("login 4");
        assertEquals(userId, game.token.getUserID());

        // switchAccount opens the core's channel list; QQ is its second row (LOGIN_TYPES 4,5,10,23,100)
        platform.switchAccount();
        Activity chooser = startedBy(activity, UserActivity.class);
        // Row indexes are zero-based, so 1 picks the second row of the list.
        row(chooser, "R.id.rv_login_container", 1).performClick();
        game.awaitEvent("login 4");
        assertEquals(userId, game.token.getUserID());

        UserExtraData cpUser = new UserExtraData();
        cpUser.setChanelUserId("cp-42");
        cpUser.setChannelToken("cp-token");
        cpUser.setChannelDesc("player42");
        platform.signInUser(activity, cpUser, false);
        game.awaitEvent("login 4");
        assertNotEquals(userId, game.token.getUserID());
        assertTrue(game.token.isSuc());

        // WeChat isn't installed here: its login fails at once
        platform.loginCustom(activity, "4");
        game.awaitEvent("login 5");

        platform.switchAccount();
        chooser = startedBy(activity, UserActivity.class);
        view(chooser, "R.id.btn_login_close").performClick();
        game.awaitEvent("login 43");

        // no auth result at all is a failed login
        PeldaDexSDK.getInstance().onAuthResult(null);
        game.awaitEvent("login 5");
    }
}
