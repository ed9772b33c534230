/*
 * Answers the privacy dialog opened by PeldaDexPlatform.openPrivacy with each of its buttons and
 * checks the code the game receives. Before login the answers are not stored. After a QQ login, an
 * agreement is sent to the server, where its log shows it, and is saved in preferences. From then
 * on openPrivacy reports agreement without showing a dialog.
 */
package com.peldadex.sdk.platform;

import static com.peldadex.sdk.platform.GameRecorder.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

import com.peldadex.sdk.dialog.PrivacyDialog;
import com.peldadex.sdk.utils.SharedPreferenceUtil;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyJobTest {

    private final GameRecorder game = new GameRecorder();

    /**
     * Clicks a button on the most recently shown dialog. It first asserts that the dialog is a
     * showing PrivacyDialog, then that the click closed it; buttonId is in the resource-name form
     * that ResourceHelper resolves.
     */
    private static void tap(String buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(ResourceHelper.getIdentifier(dialog.getContext(), buttonId)).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void answersGiveTheirCodesAndAnAgreementIsRemembered() {
        Activity activity = game.startGame();
        PeldaDexPlatform platform = PeldaDexPlatform.getInstance();

        // without a user nothing is stored, so the dialog comes again
        platform.openPrivacy(activity, 0, false);
        tap("R.id.btn_privacy_confirm");
        game.awaitEvent("privacy 1017");
        platform.openPrivacy(activity, 1, false);
        tap("R.id.btn_privacy_disagree");
        game.awaitEvent("privacy 1019");

        game.loginQQ(activity);
        String userId = game.token.getUserID();
        platform.openPrivacy(activity, 1, true);
        tap("R.id.btn_privacy_agree");
        game.awaitEvent("privacy 1018");
        // Polls the server log for an agreePrivacy request that names this user, with the id
        // matched as a bare JSON number after the colon.
        await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameServerStub")) {
                if (item.msg.startsWith("user/agreePrivacy") && item.msg.contains("\"userID\":" + userId)) {
                    return true;
                }
            }
            return false;
        });

        await(() -> SharedPreferenceUtil.getInstance(activity).getBoolean("peldadex_sdk_privacy_state", false));

        int shown = ShadowDialog.getShownDialogs().size();
        platform.openPrivacy(activity, 0, false);
        game.awaitEvent("privacy 1018");
        // An unchanged dialog count shows that the remembered agreement was answered without
        // opening a dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // the listener is optional: a dialog without one takes the back key too
        PrivacyDialog bare = new PrivacyDialog(activity, 0, false);
        bare.show();
        assertTrue(bare.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
