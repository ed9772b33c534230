package com.zallazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.activity.PurchaseActivity;
import com.xiaomi.mgp.sdk.activity.UserActivity;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.stub.server.GameServer;
import com.xiaomi.mgp.stub.server.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part in the tests: a game Activity that inits OnlySDK and writes down every result
 * its listener gets ("result CODE MSG", "login JSON", "logout"); and the user's taps on the
 * screens the SDK starts.
 */
public final class GameHost implements OnlySDKListener {

    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final List<String> results = new ArrayList<>();

    /** a game that has inited the SDK and got its first result */
    public static GameHost start() {
        GameHost game = new GameHost();
        OnlySDK.getInstance().init(game.activity, game);
        game.await(1);
        return game;
    }

    @Override
    public void onResult(int code, String msg) {
        results.add("result " + code + " " + msg);
    }

    @Override
    public void onLoginResult(String result) {
        results.add("login " + result);
    }

    @Override
    public void onLogout() {
        results.add("logout");
    }

    /** runs the SDK (its delayed steps too) until the game holds count results, and returns the last */
    public String await(int count) {
        TestServer.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return results.size() >= count;
        });
        return results.get(count - 1);
    }

    /** the next Activity the SDK starts, launched as Android would */
    public static <T extends Activity> T launched(Class<T> type) {
        TestServer.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** taps the row of a channel (a login or pay type code) in an SDK screen's list */
    public static void pick(Activity screen, String listId, List<String> types, int channel) {
        ViewGroup list = screen.findViewById(ResourceHelper.getIdentifier(screen, "R.id." + listId));
        list.getChildAt(types.indexOf(String.valueOf(channel))).performClick();
    }

    /** the game's pay button, for a player of age (a real-name record on the server), up to the SDK's pay screen */
    public PurchaseActivity pay(PayParams order) {
        GameServer.addRealname(SharedPreferencesUtil.getInstance().getLong("userId", 0), "张三", "110101199001011234");
        OnlySDK.getInstance().getPay().pay(order);
        return launched(PurchaseActivity.class);
    }

    /** the game's login button, then the channel picked in the SDK's login chooser */
    public void login(int channel) {
        OnlySDK.getInstance().getUser().login();
        pick(launched(UserActivity.class), "rv_login_container",
                MiGameSdk.getInstance().getLoginTypes(), channel);
    }
}
