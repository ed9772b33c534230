/*
 * Pays two orders through PeldaDexPlatform and inspects both what reached the core SDK and what
 * the game was told. A purchase listener registered on the core records each prepared MiGameOrder
 * and each completed result. The test can therefore compare the game's yuan price with the core's
 * fen amount and see the channel's state code. The first order is paid through a chosen channel
 * row; the second is abandoned by closing the payment screen.
 */
package com.peldadex.sdk.platform;

import static com.peldadex.sdk.platform.GameRecorder.row;
import static com.peldadex.sdk.platform.GameRecorder.startedBy;
import static com.peldadex.sdk.platform.GameRecorder.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.peldadex.sdk.PayParams;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.activity.PurchaseActivity;
import com.xiaomi.mgp.sdk.plugins.pay.IPurchaseListener;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.stub.server.GameServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    private final GameRecorder game = new GameRecorder();
    /**
     * Thread-safe lists, since the listener fills them while the test thread reads them after
     * awaitEvent.
     */
    private final List<MiGameOrder> coreOrders = new CopyOnWriteArrayList<>();
    private final List<String> coreResults = new CopyOnWriteArrayList<>();

    /**
     * Builds one unit of a fixed product at the given yuan price; the extension JSON carries
     * cp_user_info, which the core order must expose as its transparent field.
     */
    private static PayParams order(String cpOrderId, double yuan) {
        PayParams params = new PayParams();
        params.setProductId("gem60");
        params.setProductName("60 gems");
        params.setProductDesc("gems");
        params.setPrice(yuan);
        params.setBuyNum(1);
        params.setOrderID(cpOrderId);
        params.setCurrencyType("CNY");
        params.setExtension("{\"cp_user_info\":\"role-1\"}");
        return params;
    }

    @Test
    public void ordersReachTheCoreInFenAndTheGameGetsTheMappedResult() {
        Activity activity = game.startGame();
        game.loginQQ(activity);
        // an adult's real-name record, so the core's purchase checks let the order through
        GameServer.addRealname(SharedPreferencesUtil.getInstance().getLong("userId", 0), "张三", "110101199001011234");
        MiGameSdk.getInstance().getPurchaseListeners().add(new IPurchaseListener() {
            @Override
            public void onPurchasePreparing(Activity context, int payChannelId, MiGameOrder order) {
                coreOrders.add(order);
            }

            @Override
            public void onPurchaseCompleted(int channelId, int code, int stateCode, String orderId) {
                coreResults.add(channelId + " " + stateCode);
            }
        });

        PeldaDexPlatform.getInstance().pay(activity, order("cp-1", 6.0));
        // the core's payment list (PAY_TYPES 1,4,11): Alipay, whose stand-in answers unpaid
        row(startedBy(activity, PurchaseActivity.class), "R.id.rv_pay_container", 2).performClick();
        game.awaitEvent("pay 11");
        MiGameOrder sent = coreOrders.get(0);
        // 6.0 yuan times 100 gives 600 fen, sent as a string.
        assertEquals("600", sent.getMoney());
        assertEquals("cp-1", sent.getCpOrderId());
        assertEquals("role-1", sent.getCpTransparent());
        // Alipay's own answer (its failure code) came back for the order the server created
        assertEquals("11 510052", coreResults.get(0));
        assertFalse(game.message.isEmpty());

        PeldaDexPlatform.getInstance().payCustom(activity, order("cp-2", 0.29), "custom");
        view(startedBy(activity, PurchaseActivity.class), "R.id.btn_pay_close").performClick();
        game.awaitEvent("pay 33");
        // 0.29 yuan must arrive as 29 fen, although 0.29 * 100 in double arithmetic is
        // 28.999999999999996; a plain truncation would give 28.
        assertEquals("29", coreOrders.get(1).getMoney());
        assertEquals("cp-2", coreOrders.get(1).getCpOrderId());
    }
}
