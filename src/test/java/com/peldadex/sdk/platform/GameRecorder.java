package com.peldadex.sdk.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.verify.UToken;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.stub.server.TestServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;

/** The game's side of PeldaDexPlatform in the tests: keeps each callback as "name code". */
public class GameRecorder implements PeldaDexInitListener, PeldaDexExitListener {

    public final List<String> events = new CopyOnWriteArrayList<>();
    public volatile UToken token;
    public volatile String message;
    public volatile Map<String, PeldaDexProduct> products;

    /** Runs the main looper, its clock moving on too (the core delays its login result), until cond holds. */
    public static void await(Callable<Boolean> cond) {
        TestServer.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return cond.call();
        });
    }

    /** A host game activity with the SDK initialised; the game got onInitResult(1). */
    public Activity startGame() {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PeldaDexPlatform.getInstance().init(activity, this);
        awaitEvent("init 1");
        return activity;
    }

    /** Logs in through the core's QQ channel (its stand-in answers at once). */
    public void loginQQ(Activity activity) {
        PeldaDexPlatform.getInstance().loginCustom(activity, "5");
        awaitEvent("login 4");
    }

    /** The activity that the one before started, built and shown. */
    public static <T extends Activity> T startedBy(Activity activity, Class<T> type) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(type, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** The view of the given id ("R.id.name") of a core or aggregation screen. */
    public static View view(Activity screen, String id) {
        return screen.findViewById(ResourceHelper.getIdentifier(screen, id));
    }

    /** Row index of the list (a RecyclerView of the core's screens) as the list shows it. */
    public static View row(Activity screen, String listId, int index) {
        return ((ViewGroup) view(screen, listId)).getChildAt(index);
    }

    /** Waits for the event and then forgets the events so far. */
    public void awaitEvent(String event) {
        await(() -> events.contains(event));
        events.clear();
    }

    @Override public void onInitResult(int code, String msg) { events.add("init " + code); }
    @Override public void onLoginResult(int code, UToken uToken) { token = uToken; events.add("login " + code); }
    @Override public void onSwitchAccount(UToken uToken) { token = uToken; events.add("switch"); }
    @Override public void onLogout(int code, String msg) { events.add("logout " + code); }
    @Override public void onPayResult(int code, String msg) { message = msg; events.add("pay " + code); }
    @Override public void onFetchProductsResult(int code, Map<String, PeldaDexProduct> map) { products = map; events.add("products " + code); }
    @Override public void onShareResult(int code, String msg) { message = msg; events.add("share " + code); }
    @Override public void onPrivacyResult(int code, String msg) { events.add("privacy " + code); }
    @Override public void onRechargeResult(int code, PeldaDexOrder order) { events.add("recharge " + code); }
    @Override public void onSinglePayResult(int code, PeldaDexOrder order) { events.add("singlePay " + code); }
    @Override public void onCustomInitResult(String result) { events.add("customInit"); }
    @Override public void onFirstTouristLogin() { events.add("firstTourist"); }
    @Override public void onTouristBindResult(int code, UToken uToken) { token = uToken; events.add("bind " + code); }
    @Override public void onResult(int code, String msg) { events.add("result " + code); }
    @Override public void onDestroy() { events.add("destroy"); }
    @Override public void onGameExit() { events.add("exit"); }
}
