/*
 * Follows a logged-in game's role profile and custom event to the server and the reporters, and
 * checks the login analytics. Results are read from Robolectric's captured logs, OneTrack events
 * and MiStatInterface records, so no direct hook into the reporters is needed. It ends with how
 * the two acquireDeviceId helpers choose between a device id and an IMEI.
 */
package com.peldadex.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;

import com.peldadex.sdk.distributor.report.ReporterUtils;
import com.peldadex.sdk.helper.ClientUtils;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {

    private final GameRecorder game = new GameRecorder();

    /**
     * True when a single log line under tag contains every part; parts spread over different lines
     * don't count, and with no parts any line of the tag matches.
     */
    private static boolean logged(String tag, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void roleProfileReachesTheServerAndEventsTheReporters() {
        Activity activity = game.startGame();
        game.loginQQ(activity);
        String userId = game.token.getUserID();

        PeldaDexPlatform.getInstance().submitGameRoleProfile("r1", "Knight", "s1", "Server 1", "12");
        // The logged request must name this user and carry a roleCount of 1.
        GameRecorder.await(() -> logged("GameServerStub", "user/submitRoleProfile", "\"userID\":" + userId, "\"roleCount\":1"));

        HashMap<String, String> params = new HashMap<>();
        params.put("level", "12");
        PeldaDexPlatform.getInstance().reportEvent("level_up", params);
        // the points plugin reports through ReportSDK; the ad reporter the server named (TT) gets it
        assertTrue(logged("AppLogStub", "event level_up", "\"level\":\"12\""));

        // Analytics.track of the login flow, with the user the points plugin set for later events
        boolean tracked = false;
        for (OneTrack.Event event : OneTrack.getEvents()) {
            tracked |= "165.63.2.1.2490".equals(event.params.get("tip")) && userId.equals(event.params.get("u8userid"));
        }
        assertTrue(tracked);
        int logins = 0;
        for (MiStatInterface.Record record : MiStatInterface.getRecords()) {
            logins += "u8_login_succ".equals(record.key) ? 1 : 0;
        }
        // Exactly one success record: the single QQ login, since the failed login later adds none.
        assertEquals(1, logins);

        // a failed login reaches the ad reporter as a failure
        MiGameSdk.getInstance().onLoginCompleted(51002, null);
        game.awaitEvent("login 5");
        assertTrue(logged("AppLogStub", "event login", "\"is_success\":false"));

        // the device id is the IMEI, else the MEID, else getDeviceId
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        phone.setDeviceId("device-1");
        assertEquals("device-1", ReporterUtils.acquireDeviceId(activity));
        assertEquals("device-1", ClientUtils.acquireDeviceId(activity));
        // Once an IMEI is set for slot 0, both helpers prefer it over the device id set earlier.
        phone.setImei(0, "860000000000001");
        assertEquals("860000000000001", ReporterUtils.acquireDeviceId(activity));
        assertEquals("860000000000001", ClientUtils.acquireDeviceId(activity));
    }
}
