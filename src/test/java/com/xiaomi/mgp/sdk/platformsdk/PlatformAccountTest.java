/*
 * Tests the register, login and password-change screens through PlatformProxy. This class is the
 * listener, and it records each callback in results as a kind followed by a code. Before each
 * test, the game server is stopped, TestServer is started, and the proxy is set up on a new host
 * activity; setup waits for init code 1. Screens are built from the intent the previous activity
 * started, then driven by typing and clicking views found through ResourceHelper. Input checks and
 * server answers show as toasts, which the toast helper reads. serverAnswers puts a raw HttpServer
 * on the server's port for malformed answers, and stopAnswering shuts it after each test.
 */
package com.xiaomi.mgp.sdk.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.platformsdk.activity.PFLoginActivity;
import com.xiaomi.mgp.sdk.platformsdk.activity.PFModifyActivity;
import com.xiaomi.mgp.sdk.platformsdk.activity.PFRegisterActivity;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.stub.server.GameServer;
import com.xiaomi.mgp.stub.server.TestServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The platform-account screens, started through PlatformProxy, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlatformAccountTest implements PlatformProxy.IPlatformListener {
    /**
     * The host activity that PlatformProxy starts the screens from.
     */
    private Activity game;
    /**
     * Callback lines in arrival order. Tests wait on contains, so any earlier line still matches
     * unless the list is cleared.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The raw server set up by serverAnswers, or null in tests that never call it.
     */
    private HttpServer answering;

    @Before
    public void init() {
        // GameServer.stop runs before TestServer.start, so each test begins from a newly started
        // server.
        GameServer.stop();
        TestServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformProxy.getInstance().init(game, this);
        // Init answers asynchronously, and code 1 is the init result the tests wait for before
        // using the proxy.
        TestServer.waitUntil(() -> results.contains("init 1"));
    }

    @After
    public void stopAnswering() {
        // Only tests that call serverAnswers create a raw server, so the check skips the rest.
        if (answering != null) {
            answering.stop(0);
        }
    }

    /** in the stand-in's place, a server that answers every request with HTTP 200, length bytes long, starting with body */
    private void serverAnswers(String body, int length) throws IOException {
        // Both the previous raw server and the game server are stopped, so the port is free for
        // the new one.
        stopAnswering();
        GameServer.stop();
        // The new server binds the address and port of GameServer, so the SDK's configured URLs
        // reach it.
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", GameServer.PORT), 0);
        answering.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // The declared length can differ from the body. {"code":0} is 10 bytes, so a length of
            // 10 gives a complete answer. A length of 100 promises 90 bytes that never come, so
            // the client sees the answer cut short.
            exchange.sendResponseHeaders(200, length);
            exchange.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        answering.start();
    }

    @Override
    public void onPlatformInitResult(int op_code, String desc) {
        results.add("init " + op_code);
    }

    @Override
    public void onPlatformRegisterReuslt(int op_code, String data) {
        results.add("register " + op_code);
    }

    @Override
    public void onPlatformLoginResult(int op_code, String uid, String sToken, String pToken, String desc) {
        results.add("login " + op_code + " " + desc);
    }

    @Override
    public void onPlatformModifyResult(int op_code, String data) {
        results.add("modify " + op_code);
    }

    /**
     * Takes the next intent the given activity started, checks its class and builds that activity,
     * so calls must follow the order in which the screens were started.
     */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Ids are resolved through ResourceHelper from the name with an R.id. prefix.
     */
    private static void type(Activity screen, String id, String text) {
        ((EditText) screen.findViewById(ResourceHelper.getIdentifier(screen, "R.id." + id))).setText(text);
    }

    private static void click(Activity screen, String id) {
        screen.findViewById(ResourceHelper.getIdentifier(screen, "R.id." + id)).performClick();
    }

    /** the toast the screen shows for its input or for the server's answer */
    private String toast(Runnable action) {
        // Counting toasts before the action makes the wait end only on a new toast, even when its
        // text matches the previous one.
        int shown = ShadowToast.shownToastCount();
        action.run();
        TestServer.waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private String string(String name) {
        return ResourceHelper.getString(game, name);
    }

    private PFRegisterActivity fillRegister(Activity screen, String account, String pwd, String again) {
        PFRegisterActivity register = next(screen, PFRegisterActivity.class);
        type(register, "pf_register_edit_account", account);
        type(register, "pf_register_edit_password", pwd);
        type(register, "pf_register_edit_again_password", again);
        return register;
    }

    /** registers and signs in through the screens, as the player does */
    private void signUp(String account, String pwd) {
        PlatformProxy.getInstance().register(game);
        PFRegisterActivity register = fillRegister(game, account, pwd, pwd);
        click(register, "pf_register_btn_confirm");
        // A successful registration finishes the register screen, and the same account then signs
        // in.
        TestServer.waitUntil(register::isFinishing);
        signIn(account, pwd);
    }

    private void signIn(String account, String pwd) {
        PlatformProxy.getInstance().login(game);
        PFLoginActivity login = next(game, PFLoginActivity.class);
        type(login, "pf_login_edit_account", account);
        type(login, "pf_login_edit_password", pwd);
        click(login, "pf_login_btn_confirm");
        // Login code 5 carries the account name in desc, and the wait matches that exact account.
        TestServer.waitUntil(() -> results.contains("login 5 " + account));
    }

    @Test
    public void registerChecksItsInput() {
        PlatformProxy.getInstance().register(game);
        PFRegisterActivity register = fillRegister(game, "abc", "abc1234", "abc1234");
        // The account abc is rejected and player01 passes. The letters-only password abcdefg is
        // rejected and abc1234 passes. The match between the two passwords is checked only after
        // both formats pass.
        assertEquals(string("pf_tips_register_account_format_error"), toast(() -> click(register, "pf_register_btn_confirm")));
        type(register, "pf_register_edit_account", "player01");
        type(register, "pf_register_edit_password", "abcdefg");
        assertEquals(string("pf_tips_register_password_format_error"), toast(() -> click(register, "pf_register_btn_confirm")));
        type(register, "pf_register_edit_password", "abc12345");
        assertEquals(string("pf_tips_register_password_match_error"), toast(() -> click(register, "pf_register_btn_confirm")));
        click(register, "pf_register_btn_cancel");
        assertTrue(register.isFinishing());
        // Cancel finishes the screen and reports register code 9.
        TestServer.waitUntil(() -> results.contains("register 9"));

        signUp("player01", "abc1234");
        PlatformProxy.getInstance().register(game);
        PFRegisterActivity again = fillRegister(game, "player01", "xyz9876", "xyz9876");
        // An account name that is already registered is refused with a toast, and the screen stays
        // open.
        assertEquals(string("pf_tips_register_account_check_error"), toast(() -> click(again, "pf_register_btn_confirm")));
        assertFalse(again.isFinishing());
    }

    @Test
    public void registerTakesAnAnswerWithoutDataAndReportsAnAnswerCutShort() throws IOException {
        serverAnswers("{\"code\":0}", 10);
        PlatformProxy.getInstance().register(game);
        PFRegisterActivity register = fillRegister(game, "player04", "abc1234", "abc1234");
        click(register, "pf_register_btn_confirm");
        TestServer.waitUntil(register::isFinishing);
        // An answer of just code 0, with no data, still counts as a successful registration, code
        // 5.
        assertTrue(results.contains("register 5"));

        serverAnswers("{\"code\":0}", 100);
        PlatformProxy.getInstance().register(game);
        PFRegisterActivity cut = fillRegister(game, "player05", "abc1234", "abc1234");
        // The cut-short answer fails as a network error toast, not as a register result.
        assertEquals(string("pf_tips_network_error"), toast(() -> click(cut, "pf_register_btn_confirm")));
    }

    @Test
    public void loginRegistersThroughItsLinkAndReportsTheSignedInAccount() {
        PlatformProxy.getInstance().login(game);
        PFLoginActivity login = next(game, PFLoginActivity.class);
        click(login, "pf_login_text_register");
        // The request is peeked rather than taken, so fillRegister can still take the same intent
        // from the login screen's queue.
        Intent request = shadowOf(login).peekNextStartedActivity();
        PFRegisterActivity register = fillRegister(login, "player02", "abc1234", "abc1234");
        click(register, "pf_register_btn_confirm");
        TestServer.waitUntil(register::isFinishing);
        assertTrue(results.contains("register 5"));
        // Handing the register screen's result back to login fills its account field with the new
        // name.
        shadowOf(login).receiveResult(request, shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
        assertEquals("player02", ((TextView) login.findViewById(ResourceHelper.getIdentifier(login, "R.id.pf_login_edit_account"))).getText().toString());

        click(login, "pf_login_btn_confirm");
        TestServer.waitUntil(() -> results.contains("login 5 player02"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginChecksItsInputAndCancelReportsIt() {
        PlatformProxy.getInstance().login(game);
        PFLoginActivity login = next(game, PFLoginActivity.class);
        // Checks come in order: an empty account, then an empty password, then the unknown account
        // nobody01, which the server rejects.
        assertEquals(string("pf_tips_login_account_error"), toast(() -> click(login, "pf_login_btn_confirm")));
        type(login, "pf_login_edit_account", "nobody01");
        assertEquals(string("pf_tips_login_password_error"), toast(() -> click(login, "pf_login_btn_confirm")));
        type(login, "pf_login_edit_password", "abc1234");
        assertEquals(string("pf_tips_account_error"), toast(() -> click(login, "pf_login_btn_confirm")));
        click(login, "pf_login_img_close");
        assertTrue(login.isFinishing());
        // Closing reports login code 9 with a null desc.
        TestServer.waitUntil(() -> results.contains("login 9 null"));
    }

    @Test
    public void changingThePasswordChecksItAndReportsTheChange() {
        signUp("player03", "abc1234");
        PlatformProxy.getInstance().modify(game);
        PFModifyActivity modify = next(game, PFModifyActivity.class);
        // The account line is the account label, a full-width colon and the signed-in name.
        assertEquals(string("pf_login_text_account") + "：player03",
                ((TextView) modify.findViewById(ResourceHelper.getIdentifier(modify, "R.id.pf_modify_text_account"))).getText().toString());
        type(modify, "pf_modify_edit_old_password", "abc9999");
        type(modify, "pf_modify_edit_new_password", "new12345");
        type(modify, "pf_modify_edit_again_password", "new123456");
        // Mismatched new passwords are rejected before the old password is checked against the
        // server.
        assertEquals(string("pf_tips_modify_twice_pwd_error"), toast(() -> click(modify, "pf_modify_btn_submit")));
        type(modify, "pf_modify_edit_again_password", "new12345");
        assertEquals(string("pf_tips_password_error"), toast(() -> click(modify, "pf_modify_btn_submit")));
        type(modify, "pf_modify_edit_old_password", "abc1234");
        assertEquals(string("pf_tips_modify_success"), toast(() -> click(modify, "pf_modify_btn_submit")));
        assertTrue(modify.isFinishing());
        TestServer.waitUntil(() -> results.contains("modify 5"));

        // Clearing results means the wait in signIn needs a new login 5 for player03, so it proves
        // the new password works.
        results.clear();
        signIn("player03", "new12345");
    }
}
