/*
 * Logs in, then sends a 1990 order through the game's pay button to the SDK's pay screen. It
 * checks that the order handed to that screen keeps the game's order ID and amount. Picking pay
 * type 11 there must end with the game receiving "result 11 fail".
 */
package com.zallazo.sdk;

import static org.junit.Assert.assertEquals;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.activity.PurchaseActivity;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.stub.server.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlySDKPayTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** 1990 fen are 19.9 yuan on the way down, and 1990 again in the core (not 1989 by a double's error) */
    @Test
    public void payHandsTheOrderDownAndTheGameGetsTheUnpaidResult() {
        GameHost game = GameHost.start();
        game.login(5);
        // Waiting for the login result, the second after init, lets GameHost.pay find the stored
        // userId for the real-name record it adds on the server.
        game.await(2);
        PayParams order = new PayParams();
        order.setOrderID("cp-order-7");
        order.setPrice(1990);
        order.setProductId("gems_200");
        order.setProductName("200 Gems");
        order.setBuyNum(1);
        order.setExtension("{\"cp_user_info\":\"role r1\"}");
        PurchaseActivity screen = game.pay(order);

        MiGameOrder core = screen.getIntent().getParcelableExtra("EXTRA_ORDER_DATA");
        assertEquals("cp-order-7", core.getCpOrderId());
        assertEquals("1990", core.getMoney());
        // The row is found by the index of "11" in the SDK's pay types. The order is never marked
        // paid on the server, so the third result must be the failure.
        GameHost.pick(screen, "rv_pay_container", MiGameSdk.getInstance().getPayTypes(), 11);
        assertEquals("result 11 fail", game.await(3));
    }
}
