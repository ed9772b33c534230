/*
 * Robolectric tests that check what the game-side GameRecorder is told. They cover the core SDK's
 * result callbacks, the platform's product fetch and pay, the signed HTTP helper and the
 * auth-answer parser. The recorder is a static field, so startGame runs only once while that field
 * holds it, and later tests reuse the initialised plugins. Each test still gets a fresh Activity
 * as the SDK context and an empty event list. Because of that, awaitEvent only matches callbacks
 * caused by the test itself.
 */
package com.peldadex.sdk;

import static com.peldadex.sdk.platform.GameRecorder.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peldadex.sdk.platform.GameRecorder;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.sdk.utils.PeldaDexHttpUtils;
import com.peldadex.sdk.verify.UToken;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.pay.IPurchaseListener;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.stub.playstore.PlayStore;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the aggregation layer's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class OSDKTest {

    private static GameRecorder game;

    /** The SDK initialised once for the class; later tests reuse its plugins. */
    private static Activity started() {
        // Only the first test that calls this starts the test server, runs init and waits for init
        // 1.
        if (game == null) {
            game = new GameRecorder();
            game.startGame();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PeldaDexSDK.getInstance().setContext(activity);
        // Clears callbacks left over from init or an earlier test, so awaitEvent cannot match a
        // stale one.
        game.events.clear();
        return activity;
    }

    @Test
    public void coreCodesMapToGameCodes() {
        started();
        MiGameSdk core = MiGameSdk.getInstance();
        // Each core code is checked against the game code it becomes: 51811 on init gives init 2,
        // and 51002 and 51003 on login give 5 and 43. awaitEvent clears after each match, so every
        // step sees only its own callback.
        core.onInitCompleted(51811, "failed");
        game.awaitEvent("init 2");
        core.onLoginCompleted(51002, null);
        game.awaitEvent("login 5");
        core.onLoginCompleted(51003, null);
        game.awaitEvent("login 43");
        core.onLogoutCompleted(51012, "failed");
        game.awaitEvent("logout 9");
        // Pay codes 52001, 52002 and 52003 become 10, 11 and 33. The order id passed last reaches
        // the game as the message.
        core.onPayCompleted(52001, 11, "order-1");
        game.awaitEvent("pay 10");
        assertEquals("order-1", game.message);
        core.onPayCompleted(52002, 11, "order-2");
        game.awaitEvent("pay 11");
        core.onPayCompleted(52003, 11, "order-3");
        game.awaitEvent("pay 33");
        // A share result of 58002 becomes share 24.
        core.onShareCompleted(58002, "failed");
        game.awaitEvent("share 24");
    }

    @Test
    public void fetchedProductsAreTheGooglePlayListingsMapped() {
        Activity activity = started();
        List<String> skus = Arrays.asList("crystal120", "pass30", "unknown");
        // no Play Store on the device: the query fails
        PeldaDexPlatform.getInstance().fetchProducts(activity, skus);
        // A failed fetch reports 1016 with an empty map rather than null, since isEmpty on null
        // would throw.
        game.awaitEvent("products 1016");
        assertTrue(game.products.isEmpty());

        // With the stub store installed and two listings added, the same three skus give 1015, and
        // the unknown sku is left out of the map.
        PlayStore.install();
        PlayStore.addProduct("crystal120", "120 crystals", "6.00", "CNY");
        PlayStore.addProduct("pass30", "30-day pass", "30.00", "CNY");
        PeldaDexPlatform.getInstance().fetchProducts(activity, skus);
        game.awaitEvent("products 1015");
        assertEquals(new HashSet<>(Arrays.asList("crystal120", "pass30")), game.products.keySet());
        PeldaDexProduct pass = game.products.get("pass30");
        assertEquals("pass30", pass.getProductId());
        assertEquals("30-day pass", pass.getProductTitle());
        // The listing price 30.00 becomes the integer 3000, so amounts are in hundredths of the
        // currency unit.
        assertEquals(3000, pass.getPriceAmount());
        assertEquals("CNY", pass.getPriceCurrencyCode());
    }

    @Test
    public void pricesInYuanReachTheCoreInFen() {
        Activity activity = started();
        // Records the money string of each order the core prepares, in the order the pays reach
        // it.
        List<String> fen = new CopyOnWriteArrayList<>();
        MiGameSdk.getInstance().getPurchaseListeners().add(new IPurchaseListener() {
            @Override
            public void onPurchasePreparing(Activity context, int payChannelId, MiGameOrder order) {
                fen.add(order.getMoney());
            }

            @Override
            public void onPurchaseCompleted(int channelId, int code, int stateCode, String orderId) {
            }
        });
        // Traced values: 6 gives 600, 0.29 gives 29, 19.99 gives 1999, 1.005 gives 100. The
        // expected 29 means the conversion must not truncate the raw double 0.29*100, which is
        // 28.999....
        for (double yuan : new double[]{6, 0.29, 19.99, 1.005}) {
            PayParams params = new PayParams();
            params.setPrice(yuan);
            params.setExtension("{\"cp_user_info\":\"\"}");
            PeldaDexPlatform.getInstance().pay(activity, params);
        }
        // Runs the main looper until all four orders have been prepared.
        await(() -> fen.size() == 4);
        // a fraction of a fen is dropped
        assertEquals(java.util.Arrays.asList("600", "29", "1999", "100"), fen);
    }

    @Test
    public void signedRequestsCarryTheMd5OfTheirSortedParamsAndTheAppKey() throws Exception {
        started();
        Map<String, String> params = new HashMap<>();
        // addBaseParam fills the shared request fields, including appID, which is 6001 here.
        PeldaDexHttpUtils.addBaseParam(params);
        params.put("extension", "{\"sid\":\"1\"}");
        // With true, httpGet signs the request and puts sign into this same map, so the map then
        // holds what was sent.
        String answer = PeldaDexHttpUtils.httpGet(PeldaDexSDK.getInstance().getPeldaDexServerURL() + "/user/canTouristLogin", params, true);
        assertTrue(answer.contains("\"state\":1"));

        // Rebuilds the signature on its own: keys in sorted order, sign left out, joined as
        // key=value with ampersands. For example, b=2 and a=1 give a=1&b=2.
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        // The app key is appended with no separator, and the UTF-8 bytes are hashed with MD5.
        // %032x keeps the leading zeros that BigInteger would drop, giving 32 lowercase hex
        // digits.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((plain + "c4f1e9b27a3d4e58b6a0d3f2e1c7b905").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), params.get("sign"));
        assertEquals("6001", params.get("appID"));
    }

    @Test
    public void authAnswersParseIntoTokens() {
        // State 1 with full data gives a successful token, and the numeric userID and timestamp
        // come back as strings.
        UToken ok = UToken.parseAuthResult("{\"state\":1,\"data\":{\"userID\":20000001,\"sdkUserID\":\"10000001\","
                + "\"username\":\"user1\",\"token\":\"t1\",\"timestamp\":1700000000,\"isTouristAccount\":true,\"isFirstLogin\":true}}");
        assertTrue(ok.isSuc());
        assertEquals("20000001", ok.getUserID());
        assertEquals("10000001", ok.getSdkUserID());
        assertEquals("t1", ok.getToken());
        assertEquals("1700000000", ok.getTimestamp());
        assertTrue(ok.isTouristAccount() && ok.isFirstLogin());

        // Any other state gives a failed token whose code is that state.
        UToken refused = UToken.parseAuthResult("{\"state\":2004,\"msg\":\"account abnormal\"}");
        assertFalse(refused.isSuc());
        assertEquals(2004, refused.getCode());
        // Code -1 covers a success answer with missing data fields, null input and input that is
        // not JSON.
        assertEquals(-1, UToken.parseAuthResult("{\"state\":1,\"data\":{\"userID\":1}}").getCode());
        assertEquals(-1, UToken.parseAuthResult(null).getCode());
        assertEquals(-1, UToken.parseAuthResult("<html>").getCode());
    }
}
