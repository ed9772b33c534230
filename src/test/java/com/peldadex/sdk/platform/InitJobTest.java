/*
 * Checks that starting the game through GameRecorder initialises both the core SDK, which ends up
 * with the configured app id, and the report layer. It then waits for the server-issued report
 * session to be stored before expecting reporter plugins.
 */
package com.peldadex.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.ReportSDK;
import com.peldadex.sdk.utils.SharedPreferenceUtil;
import com.xiaomi.mgp.sdk.MiGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {

    private final GameRecorder game = new GameRecorder();

    @Test
    public void initReachesTheCoreAndStartsReporting() {
        game.startGame();
        assertEquals(288230376L, MiGameSdk.getInstance().getAppId());
        assertTrue(ReportSDK.getInstance().isInited());
        // the report session comes from the server, which hands it out only for a well-signed request
        GameRecorder.await(() -> !SharedPreferenceUtil.getInstance(PeldaDexSDK.getInstance().getContext())
                .getString("pointSession").isEmpty());
        // Reporter plugins are checked only after the session wait, so they must exist once init's
        // server round trip has finished.
        assertFalse(ReportSDK.getInstance().getReporterPlugins().isEmpty());
    }
}
