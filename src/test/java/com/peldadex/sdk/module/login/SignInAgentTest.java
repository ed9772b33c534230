/*
 * Walks the phone sign-in paths against the test server. The first path is the chooser's phone
 * row, which takes the one-pass route; the second is the SMS-code screen opened through
 * SignInAgent.goOtherMobileVerify. The recorder starts the game and records callbacks, and the
 * static helpers build each started Activity and find views by resource name. The SMS code comes
 * from the MiGameSDK log rather than from the server, so the test depends on that log line's exact
 * form. Steps run in order on one host activity, and each awaitEvent clears the events seen so
 * far.
 */
package com.peldadex.sdk.module.login;

import static com.peldadex.sdk.platform.GameRecorder.await;
import static com.peldadex.sdk.platform.GameRecorder.row;
import static com.peldadex.sdk.platform.GameRecorder.startedBy;
import static com.peldadex.sdk.platform.GameRecorder.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.peldadex.sdk.module.login.activity.SignInActivity;
import com.peldadex.sdk.platform.GameRecorder;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.activity.UserActivity;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInAgentTest {

    private final GameRecorder game = new GameRecorder();

    /**
     * Throws ClassCastException if the named view is not an EditText.
     */
    private static void type(Activity screen, String field, String text) {
        ((EditText) view(screen, field)).setText(text);
    }

    /** The code that the verify-code answer carried, as the SMS screen logs it. */
    private static String sentCode() {
        String code = null;
        // Keeps the last matching log line, so a later request's code wins. Returns null until
        // such a line appears.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiGameSDK")) {
            if (item.msg.matches("verify code request -->\\d{6}")) {
                // The code is the last six characters: verify code request -->042917 gives 042917.
                code = item.msg.substring(item.msg.length() - 6);
            }
        }
        return code;
    }

    @Test
    public void phoneRowOfTheChooserSignsInOnePassAndBySmsCode() {
        Activity activity = game.startGame();

        // a new user's login opens the chooser; its phone row takes the one-pass path
        PeldaDexPlatform.getInstance().login(activity);
        // Waits until login has started the chooser, then builds it from that Intent.
        Activity chooser = startedBy(activity, UserActivity.class);
        // The clicked row is the position of 23 in the core's login type list, so reordering that
        // list moves the row. 23 is also the channelId stored after this login.
        row(chooser, "R.id.rv_login_container", MiGameSdk.getInstance().getLoginTypes().indexOf("23")).performClick();
        game.awaitEvent("login 4");
        assertTrue(game.token.isSuc());
        assertEquals(23, SharedPreferencesUtil.getInstance().getInt("channelId", -1));
        String quickUser = game.token.getUserID();
        // the one-pass token and access code stay out of the log
        String[] pass = new String[2];
        // Calls onePass again to get a token and access code to search the log for. The loop below
        // needs this callback to have already run, because a null entry would throw inside
        // contains.
        QuickLogin.getInstance(activity, MiGameSdk.getInstance().getPhoneQuickAppId()).onePass(new QuickLoginTokenListener() {
            @Override public void onGetTokenSuccess(String token, String accessCode) { pass[0] = token; pass[1] = accessCode; }
            @Override public void onGetTokenError(String token, String msg) { }
            @Override public void onCancelGetToken() { }
        });
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(pass[0]) || item.msg.contains(pass[1]));
        }

        // "other number" opens the SMS-code screen: local checks first, then closing counts as a failure
        SignInAgent.getInstance().goOtherMobileVerify(activity, 0);
        Activity screen = startedBy(activity, SignInActivity.class);
        // Five digits fail the local phone check, which makes the tips view visible.
        type(screen, "R.id.et_phone_input", "12345");
        view(screen, "R.id.btn_acquire_verify_code").performClick();
        assertEquals(View.VISIBLE, view(screen, "R.id.tv_phone_tips").getVisibility());
        // Closing counts as a failure, so the game gets login 43 and the screen finishes.
        view(screen, "R.id.btn_sign_in_close").performClick();
        game.awaitEvent("login 43");
        assertTrue(screen.isFinishing());

        SignInAgent.getInstance().goOtherMobileVerify(activity, 0);
        screen = startedBy(activity, SignInActivity.class);
        type(screen, "R.id.et_phone_input", "13812345678");
        view(screen, "R.id.btn_acquire_verify_code").performClick();
        await(() -> sentCode() != null);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        String code = sentCode();
        // Types the sent code plus one, wrapped to six digits (999999 gives 000000), so it never
        // equals the sent code.
        type(screen, "R.id.et_verify_code_input", String.format(Locale.US, "%06d", (Integer.parseInt(code) + 1) % 1000000));
        view(screen, "R.id.btn_sign_in").performClick();
        // On a mismatch only a toast appears, and the screen stays open for another try.
        await(() -> "验证码不匹配,请输入正确的验证码或手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The right code logs in with 4, finishes the screen and stores the number under mobile.
        type(screen, "R.id.et_verify_code_input", code);
        view(screen, "R.id.btn_sign_in").performClick();
        game.awaitEvent("login 4");
        assertTrue(screen.isFinishing());
        assertEquals("13812345678", SharedPreferencesUtil.getInstance().getString("mobile"));
        // The SMS login gives a different user id from the one-pass login.
        assertFalse(quickUser.equals(game.token.getUserID()));

        // a screen opened with another type asks the same registered helper for its code
        SignInAgent.getInstance().goOtherMobileVerify(activity, 1);
        screen = startedBy(activity, SignInActivity.class);
        // Clearing the log first makes sentCode see only the code from the request below, not the
        // earlier one.
        ShadowLog.clear();
        type(screen, "R.id.et_phone_input", "13912345678");
        view(screen, "R.id.btn_acquire_verify_code").performClick();
        // Passing shows that the screen opened with type 1 also gets a code logged.
        await(() -> sentCode() != null);
    }
}
