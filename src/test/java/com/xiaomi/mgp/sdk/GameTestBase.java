package com.xiaomi.mgp.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.stub.server.GameServer;
import com.xiaomi.mgp.stub.server.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * A host game for the screen tests: it inits the SDK in its activity, records what the SDK tells
 * it, and answers the visitor callbacks as a game that registers and links visitors.
 */
public abstract class GameTestBase implements SDKListener {
    protected Activity game;
    protected final List<Integer> logins = new ArrayList<>();
    protected final List<String> pays = new ArrayList<>();
    protected final List<Integer> links = new ArrayList<>();
    protected MiGameUser user;
    private final List<ShadowActivity.IntentForResult> starts = new ArrayList<>();

    @Before
    public void startGame() {
        // each test begins with an empty server
        GameServer.stop();
        TestServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // the SDK lives on across the tests of a class: only this test's game listens
        MiGameSdk.getInstance().getGameSdkListeners().clear();
        MiGameSdk.getInstance().getGameActivityListeners().clear();
        MiGamePlatform.getInstance().init(game, this);
        idle();
    }

    /** runs the main looper, letting the SDK's delays (loading banner 2.25 s) pass, until cond holds */
    protected static void settle(Callable<Boolean> cond) {
        TestServer.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return cond.call();
        });
    }

    /** the login's loading banner, while it is shown */
    protected DialogFragment banner() {
        return (DialogFragment) game.getFragmentManager().findFragmentByTag("mi_loading");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until some screen has started an activity of cls, and takes the oldest such start from
     * the record (Robolectric keeps one record for all activities, newest first).
     */
    protected ShadowActivity.IntentForResult started(Class<?> cls) {
        // a start made already is taken without moving the clock (a quit game exits 250 ms later)
        if (!recorded(cls)) {
            settle(() -> recorded(cls));
        }
        ShadowActivity.IntentForResult start = find(cls);
        starts.remove(start);
        return start;
    }

    private boolean recorded(Class<?> cls) {
        List<ShadowActivity.IntentForResult> newest = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(game).getNextStartedActivityForResult()) != null; ) {
            newest.add(0, r);
        }
        starts.addAll(newest);
        return find(cls) != null;
    }

    private ShadowActivity.IntentForResult find(Class<?> cls) {
        for (ShadowActivity.IntentForResult r : starts) {
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(cls.getName())) {
                return r;
            }
        }
        return null;
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, String id) {
        return (V) activity.findViewById(ResourceHelper.getIdentifier(activity, "R.id." + id));
    }

    protected static String string(String name) {
        return ResourceHelper.getString(MiGameSdk.getInstance().getContext(), name);
    }

    /** signs in through a channel as the game would, and waits for the login result */
    protected MiGameUser login(int channelId) {
        int before = logins.size();
        MiGamePlatform.getInstance().loginChannelUser(game, channelId);
        // the login's loading banner is gone too, so the next login shows a banner of its own
        settle(() -> logins.size() > before && banner() == null);
        assertEquals(Integer.valueOf(51001), logins.get(logins.size() - 1));
        return user;
    }

    @Override
    public void onInitResult(int code, String msg) {
    }

    @Override
    public void onLoginResult(int code, MiGameUser userData) {
        logins.add(code);
        user = userData;
    }

    @Override
    public void onLogoutResult(int code, String msg) {
    }

    @Override
    public void onPayResult(int code, int payChannelId, String orderId) {
        pays.add(code + "@" + payChannelId);
    }

    @Override
    public void onQueryProductsResult(int code, Map<String, MiGameProduct> products) {
    }

    @Override
    public void onShareResult(int code, String msg) {
    }

    @Override
    public void onGenerateVisitorResult(boolean isRecent, OnVisitorRegisterCallback callback) {
        callback.OnVisitorRegisterFinished(true, "visitor-1");
    }

    @Override
    public void onLinkVisitorResult(int code, MiGameUser userData, OnVisitorLinkCallback callback) {
        links.add(code);
        if (callback != null) {
            callback.onVisitorLinkFinished(true, "cp-" + userData.getUserId());
        }
    }
}
