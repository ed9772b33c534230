package com.peldadex.sdk.module.login;

import static com.peldadex.sdk.platform.GameRecorder.await;
import static com.peldadex.sdk.platform.GameRecorder.startedBy;
import static com.peldadex.sdk.platform.GameRecorder.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.peldadex.sdk.module.login.activity.SignInActivity;
import com.peldadex.sdk.platform.GameRecorder;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInAgentTest {

    private final GameRecorder game = new GameRecorder();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private volatile JSONObject quick;

    private final SignInCallback callback = new SignInCallback() {
        @Override
        public void signInSuccess(SignInSettings.SignInType type, JSONObject msg, String extra) {
            quick = msg;
            results.add("success " + type);
        }

        @Override
        public void signInFailed(SignInSettings.SignInType type, String extra) {
            results.add("failed " + type);
        }

        @Override
        public void signInCancel(SignInSettings.SignInType type, String extra) {
            results.add("cancel " + type);
        }
    };

    private static void type(Activity screen, String field, String text) {
        ((EditText) view(screen, field)).setText(text);
    }

    /** The code that the verify-code answer carried, as the SMS screen logs it. */
    private static String sentCode() {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiGameSDK")) {
            if (item.msg.matches("verify code request -->\\d{6}")) {
                code = item.msg.substring(item.msg.length() - 6);
            }
        }
        return code;
    }

    @Test
    public void quickAndSmsSignInReachTheServerAndTheCallback() {
        Activity activity = game.startGame();

        // the one-pass path (the core set the agent up with the phone-quick settings at init)
        SignInAgent.getInstance().signIn(activity, callback);
        await(() -> results.contains("success phoneQuick"));
        assertEquals("neteasy", quick.optString("loginType"));
        assertFalse(quick.optString("accessToken").isEmpty());

        // the SMS-code screen: local checks first, then closing counts as a failure
        SignInAgent.getInstance().goOtherMobileVerify(activity, 0);
        Activity screen = startedBy(activity, SignInActivity.class);
        type(screen, "R.id.et_phone_input", "12345");
        view(screen, "R.id.btn_acquire_verify_code").performClick();
        assertEquals(View.VISIBLE, view(screen, "R.id.tv_phone_tips").getVisibility());
        view(screen, "R.id.btn_sign_in_close").performClick();
        await(() -> results.contains("failed mobileVerify"));
        assertTrue(screen.isFinishing());

        SignInAgent.getInstance().goOtherMobileVerify(activity, 0);
        screen = startedBy(activity, SignInActivity.class);
        type(screen, "R.id.et_phone_input", "13812345678");
        view(screen, "R.id.btn_acquire_verify_code").performClick();
        await(() -> sentCode() != null);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        type(screen, "R.id.et_verify_code_input", "123");
        view(screen, "R.id.btn_sign_in").performClick();
        assertEquals(View.VISIBLE, view(screen, "R.id.tv_verify_code_tips").getVisibility());
        type(screen, "R.id.et_verify_code_input", sentCode());
        view(screen, "R.id.btn_sign_in").performClick();
        game.awaitEvent("login 4");
        assertTrue(screen.isFinishing());
        assertEquals("13812345678", SharedPreferencesUtil.getInstance().getString("mobile"));
        String smsUser = game.token.getUserID();

        // the core's own phone entry: its callback signs the one-pass result in at the server
        UserProxy.getInstance().signInPhone(activity);
        game.awaitEvent("login 4");
        assertTrue(game.token.isSuc());
        assertFalse(smsUser.equals(game.token.getUserID()));
    }
}
