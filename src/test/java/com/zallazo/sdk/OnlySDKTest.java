package com.zallazo.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;

import com.peldadex.sdk.PeldaDexSDK;
import com.xiaomi.mgp.stub.server.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The game's way in, for one game: a game inits OnlySDK once (a second init doubles every
 * callback), so the tests share the game that the first of them started, and each looks at the
 * results that came during it. The flows through the SDK's screens have classes of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlySDKTest {

    private static GameHost game;
    private int before;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void init() {
        if (game == null) {
            game = GameHost.start();
        }
        before = game.results.size();
    }

    private List<String> results() {
        shadowOf(Looper.getMainLooper()).idle();
        return game.results.subList(before, game.results.size());
    }

    @Test
    public void initGivesTheGameSuccess() {
        assertEquals("result 1 suc", game.results.get(0));
        assertEquals(1, Collections.frequency(game.results, "result 1 suc"));
    }

    @Test
    public void loginWithoutNetworkFails() {
        ShadowConnectivityManager network = shadowOf(game.activity.getSystemService(ConnectivityManager.class));
        NetworkInfo connected = game.activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        OnlySDK.getInstance().getUser().login();
        network.setActiveNetworkInfo(connected);
        assertEquals(Arrays.asList("result 5 fail"), results());
    }

    /** XMMLSDK hands on init 1/2, login failure 5 and pay 10/11/33, each with its own text, and drops the rest */
    @Test
    public void platformResultCodesAreMappedForTheGame() {
        for (int code : new int[] {2, 5, 10, 11, 33, 34, 35, 43}) {
            PeldaDexSDK.getInstance().onResult(code, "platform text");
        }
        assertEquals(Arrays.asList("result 2 fail", "result 5 fail", "result 10 suc", "result 11 fail",
                "result 33 cancel"), results());
    }

    @Test
    public void userPluginSupportsOnlyWhatItForwards() {
        IUser user = OnlySDK.getInstance().getUser();
        for (String method : new String[] {"login", "logout", "submitExtraData", "exit"}) {
            assertTrue(method, user.isSupportMethod(method));
        }
        for (String method : new String[] {"switchLogin", "showAccountCenter", "postGiftCode", "queryProducts"}) {
            assertFalse(method, user.isSupportMethod(method));
        }
        assertTrue(OnlySDK.getInstance().getPay().isSupportMethod("pay"));
    }

    /** role data goes nowhere the game hears of (the aggregation layer no longer takes it); logout comes back */
    @Test
    public void roleDataThenLogout() {
        UserExtraData role = new UserExtraData();
        role.setDataType(3);
        role.setRoleID("r1");
        role.setRoleName("Knight");
        role.setRoleLevel("12");
        role.setServerID("s1");
        role.setServerName("East");
        OnlySDK.getInstance().getUser().submitExtraData(role);
        OnlySDK.getInstance().getUser().logout();
        game.await(before + 1);
        assertEquals(Arrays.asList("logout"), results());
    }

    @Test
    public void exitDialogCancelKeepsTheGame() {
        AlertDialog dialog = exitDialog();
        Button cancel = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.activity.isFinishing());
        assertEquals(Collections.emptyList(), results());
    }

    /**
     * The confirm finishes the game and then calls System.exit, which would end this test run too:
     * it runs in a JVM of its own (ExitConfirmed), whose shutdown tells whether the game had finished.
     */
    @Test
    public void exitConfirmFinishesTheGameAndEndsTheProcess() throws Exception {
        File out = File.createTempFile("exit", ".txt");
        Process jvm = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false",
                "org.junit.runner.JUnitCore", ExitConfirmed.class.getName())
                .redirectErrorStream(true).redirectOutput(out).start();
        assertTrue("the game's JVM did not end", jvm.waitFor(5, TimeUnit.MINUTES));
        String text = new String(Files.readAllBytes(out.toPath()), UTF_8);
        assertEquals(text, 0, jvm.exitValue());
        assertTrue(text, text.contains("game finishing: true"));
        assertFalse("the process outlived the confirm:\n" + text, text.contains("OK (1 test)"));
    }

    static AlertDialog exitDialog() {
        OnlySDK.getInstance().getUser().exit();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** run only by exitConfirmFinishesTheGameAndEndsTheProcess, in its own JVM (the server is this run's) */
    @RunWith(RobolectricTestRunner.class)
    public static class ExitConfirmed {
        @Test
        public void confirm() {
            GameHost game = GameHost.start();
            AlertDialog dialog = exitDialog();
            Runtime.getRuntime().addShutdownHook(new Thread(
                    () -> System.out.println("game finishing: " + game.activity.isFinishing())));
            Button confirm = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            assertEquals("确定", confirm.getText().toString());
            confirm.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
