package com.xiaomi.mgp.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.stub.server.TestServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game of the tests: a host activity that starts the SDK through MiGamePlatform.init and
 * records what its SDKListener hears, as "kind code ..." lines.
 */
public class TestGame implements SDKListener {

    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final List<String> events = new CopyOnWriteArrayList<>();
    public MiGameUser user;
    public OnVisitorRegisterCallback registerCallback;
    public OnVisitorLinkCallback linkCallback;
    private int seen;

    /** A game started on a new host activity (each test method has one; the last one's game is dropped). */
    public static TestGame start() {
        TestServer.start();
        MiGameSdk.getInstance().getGameSdkListeners().clear();
        MiGameSdk.getInstance().getGameActivityListeners().clear();
        TestGame game = new TestGame();
        MiGamePlatform.getInstance().init(game.activity, game);
        game.next("init 51810");
        return game;
    }

    /**
     * Runs the main looper, its clock too (a login result waits 2.25 s), until an event that starts
     * with prefix arrives after the last one returned; returns it.
     */
    public String next(String prefix) {
        TestServer.waitUntil(() -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            for (int i = seen; i < events.size(); i++) {
                if (events.get(i).startsWith(prefix)) {
                    seen = i + 1;
                    return true;
                }
            }
            return false;
        });
        return events.get(seen - 1);
    }

    /** Waits until the game activity has started an activity of this class with this view key; returns its intent. */
    public Intent started(Class<?> cls, String viewKey) {
        Intent[] found = new Intent[1];
        TestServer.waitUntil(() -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName()) && viewKey.equals(i.getStringExtra("CLASS_KEY"))) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A WeChat response as WXEntryActivity hands it on: its bundle, on an entry activity holding it. */
    public static Activity wechatAnswers(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putInt("WX_RESP_TYPE_BUNDLE", resp.getType());
        bundle.putBoolean("WX_RESP_CHECK_ARGS_BUNDLE", resp.checkArgs());
        Activity entry = Robolectric.buildActivity(Activity.class, new Intent().putExtras(bundle)).setup().get();
        MiGameSdk.getInstance().onExternalCallback(entry, bundle);
        return entry;
    }

    @Override
    public void onInitResult(int code, String msg) {
        events.add("init " + code);
    }

    @Override
    public void onLoginResult(int code, MiGameUser userData) {
        user = userData;
        events.add("login " + code + (userData == null ? "" : " " + userData.getUserId() + " " + userData.getUserName()));
    }

    @Override
    public void onLogoutResult(int code, String msg) {
        events.add("logout " + code);
    }

    @Override
    public void onPayResult(int code, int payChannelId, String orderId) {
        events.add("pay " + code + " " + payChannelId + " " + orderId);
    }

    @Override
    public void onQueryProductsResult(int code, Map<String, MiGameProduct> products) {
        events.add("products " + code);
    }

    @Override
    public void onShareResult(int code, String msg) {
        events.add("share " + code + " " + msg);
    }

    @Override
    public void onGenerateVisitorResult(boolean isRecent, OnVisitorRegisterCallback callback) {
        registerCallback = callback;
        events.add("visitor " + isRecent);
    }

    @Override
    public void onLinkVisitorResult(int code, MiGameUser userData, OnVisitorLinkCallback callback) {
        linkCallback = callback;
        events.add("link " + code);
    }
}
