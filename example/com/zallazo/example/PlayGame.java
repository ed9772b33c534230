package com.zallazo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.R;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.stub.playstore.PlayStore;
import com.xiaomi.mgp.stub.server.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the example game under Robolectric against the game-server stand-in: presses the buttons
 * named in the system property "buttons", in order, prints every result the game gets, and writes
 * a PNG of the screen after each press to target/example/. A name is a button of the game (login,
 * pay, role, logout, exit) or of the SDK's screen in front: a login channel (wechat, qq, xiaomi,
 * visitor), a pay channel (googlepay, wechatpay, alipay), the exit dialog's cancel or confirm, or
 * any other name: the shown button whose id ends in "_" + name (close, ignore, bind).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayGame {

    private static final File OUT = new File("target/example");

    private GameActivity game;
    /** the SDK's screen in front of the game, if one is */
    private Activity front;
    private int printed;

    @Test
    public void play() throws Exception {
        GameServer.start();
        // the Play Store's billing service, listing the game's product as the Play Console would
        PlayStore.install();
        PlayStore.addProduct("gems_60", "60 Gems", "6.00", "CNY");
        OUT.mkdirs();
        System.out.println();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        settle();
        report(0, "start");
        String buttons = System.getProperty("buttons", "");
        int step = 0;
        for (String name : buttons.startsWith("${") ? new String[0] : buttons.trim().split("\\s+")) {
            if (!name.isEmpty()) {
                press(name);
                settle();
                report(++step, name);
            }
        }
    }

    private void press(String name) throws IllegalAccessException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && (name.equals("cancel") || name.equals("confirm"))) {
            if (name.equals("confirm")) {
                System.out.println("[confirm] the game finishes and ends its process");
            }
            // the exit dialog's positive button reads 取消 (cancel), its negative one 确定 (confirm)
            ((AlertDialog) dialog).getButton(name.equals("cancel")
                    ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        } else if (front != null && channel(name, "rv_login_container", MiGameSdk.getInstance().getLoginTypes())) {
            return;
        } else if (front != null && channel(name, "rv_pay_container", MiGameSdk.getInstance().getPayTypes())) {
            return;
        } else if (front == null && game.getWindow().getDecorView().findViewWithTag(name) != null) {
            long userId = SharedPreferencesUtil.getInstance().getLong("userId", 0);
            if (name.equals("pay") && userId != 0) {
                // a signed-in player is of age: the record the SDK's real-name page would file
                GameServer.addRealname(userId, "张三", "110101199001011234");
            }
            game.getWindow().getDecorView().findViewWithTag(name).performClick();
        } else if (front == null || !named(name)) {
            System.out.println("[" + name + "] no such button on the screen in front");
        }
    }

    /** taps the row of the named channel in the front screen's list, if it has that list and row */
    private boolean channel(String name, String listId, List<String> types) {
        ViewGroup list = front.findViewById(ResourceHelper.getIdentifier(front, "R.id." + listId));
        int row = types.indexOf(String.valueOf(code(name)));
        if (list == null || row < 0) {
            return false;
        }
        list.getChildAt(row).performClick();
        return true;
    }

    /** taps the shown button of the front screen whose id ends in "_" + name, if it has one */
    private boolean named(String name) throws IllegalAccessException {
        for (Field id : R.id.class.getFields()) {
            View button = id.getName().endsWith("_" + name) ? front.findViewById(id.getInt(null)) : null;
            if (button != null && button.isShown()) {
                button.performClick();
                return true;
            }
        }
        return false;
    }

    private static int code(String name) {
        switch (name) {
            case "googlepay":
                return 1;
            case "wechat":
            case "wechatpay":
                return 4;
            case "qq":
                return 5;
            case "xiaomi":
                return 10;
            case "alipay":
                return 11;
            case "visitor":
                return 100;
            default:
                return -1;
        }
    }

    /** runs the SDK for a while (its server calls, and about 6 s of its timers), opening the screens it starts */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                Class<?> screen = Class.forName(started.getComponent().getClassName());
                front = Robolectric.buildActivity((Class<? extends Activity>) screen, started).setup().get();
            }
            if (front != null && front.isFinishing()) {
                front = null;
            }
        }
    }

    /** prints the results the game got since the last press, and writes the screen to a PNG */
    private void report(int step, String name) throws IOException {
        String shown = game.shownResults();
        for (String line : shown.substring(printed).split("\n")) {
            if (!line.isEmpty()) {
                System.out.println("[" + name + "] " + line);
            }
        }
        printed = shown.length();
        View root = game.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        if (front != null) {
            front.getWindow().getDecorView().draw(canvas);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        File png = new File(OUT, String.format("%02d-%s.png", step, name));
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + name + "] screen: " + png.getPath());
    }
}
