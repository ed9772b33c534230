package com.peldadex.sdk.platform;

import static com.peldadex.sdk.platform.GameRecorder.row;
import static com.peldadex.sdk.platform.GameRecorder.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.peldadex.sdk.PeldaDexSDK;
import com.xiaomi.mgp.sdk.activity.UserActivity;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.stub.server.GameServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouristJobTest {

    private final GameRecorder game = new GameRecorder();

    @Test
    public void touristCallsTakeTheirBranches() {
        Activity activity = game.startGame();
        PeldaDexPlatform platform = PeldaDexPlatform.getInstance();

        AtomicReference<Boolean> allowed = new AtomicReference<>();
        platform.canTouristLogin(activity, allowed::set);
        GameRecorder.await(() -> allowed.get() != null);
        assertTrue(allowed.get());

        // nobody has logged in on this device yet
        platform.lastTimeLogin(activity);
        game.awaitEvent("firstTourist");

        platform.touristLogin(activity);
        game.awaitEvent("login 4");
        String tourist = game.token.getUserID();
        assertTrue(game.token.isTouristAccount());
        assertTrue(game.token.isFirstLogin());

        // the last login was a tourist's: the same tourist again
        platform.lastTimeLogin(activity);
        game.awaitEvent("login 4");
        assertEquals(tourist, game.token.getUserID());
        assertFalse(game.token.isFirstLogin());

        // binding goes through the core's account list; QQ is the second channel it offers a guest
        platform.bindTouristLogin(activity, tourist);
        Activity accounts = startedBy(activity, UserActivity.class);
        row(accounts, "R.id.migame_recycler_view", 1)
                .findViewById(ResourceHelper.getIdentifier(accounts, "R.id.migame_bind")).performClick();
        // the list answers the game's activity, which hands its results to the SDK
        GameRecorder.await(accounts::isFinishing);
        PeldaDexSDK.getInstance().onActivityResult(51804, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        game.awaitEvent("bind 31001");
        assertEquals(tourist, game.token.getUserID());
        assertFalse(game.token.isTouristAccount());

        // the last login was a bound account's: the regular login
        platform.lastTimeLogin(activity);
        game.awaitEvent("login 4");
        assertEquals(tourist, game.token.getUserID());
        assertFalse(game.token.isTouristAccount());

        // with the server gone the question is answered "no" rather than never
        GameServer.stop();
        allowed.set(null);
        platform.canTouristLogin(activity, allowed::set);
        GameRecorder.await(() -> allowed.get() != null);
        assertFalse(allowed.get());
    }
}
