/*
 * The first test logs in with QQ, logs out and checks that the SDK token and the core's login flag
 * are cleared. The second then asks the platform to exit and expects the game to get only the exit
 * event.
 */
package com.peldadex.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.peldadex.sdk.PeldaDexSDK;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/** The second test uses the plugins that the first one's init created. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LogoutAndExitJobTest {

    /**
     * Static so that both test methods record into one game, since instance fields are created
     * anew for each test method.
     */
    private static final GameRecorder game = new GameRecorder();

    @Test
    public void a_logoutReachesTheCoreLogout() {
        game.loginQQ(game.startGame());
        PeldaDexPlatform.getInstance().logout();
        game.awaitEvent("logout 8");
        assertNull(PeldaDexSDK.getInstance().getUToken());
        // A default of true makes a missing flag fail the assertion, so logout must have written
        // false itself.
        assertFalse(SharedPreferencesUtil.getInstance().getBoolean("isLogin", true));
    }

    @Test
    public void b_exitWithoutPluginSupportIsLeftToTheGame() {
        PeldaDexPlatform.getInstance().exitSDK(game);
        game.awaitEvent("exit");
        assertEquals(0, game.events.size());
    }
}
