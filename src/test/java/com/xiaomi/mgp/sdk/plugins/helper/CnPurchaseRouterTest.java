/*
 * Drives purchases through MiGamePlatform.payChannel for a signed-in user whose real-name record
 * fixes an age, and checks the pay events the game receives. signedIn builds the user and the
 * record, and order builds a fixed order for a chosen amount. orderId and weChatPaid let a test
 * feed back a WeChat payment answer naming the order just created. A WeChat answer is reported as
 * paid only once the test server has marked the order paid. A minor's oversized purchase, or a
 * login without a record, opens a protection screen instead of producing a pay result.
 */
package com.xiaomi.mgp.sdk.plugins.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xiaomi.mgp.sdk.MiGamePlatform;
import com.xiaomi.mgp.sdk.TestGame;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.protection.ProtectionActivity;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.stub.server.GameServer;
import com.xiaomi.mgp.stub.server.TestServer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CnPurchaseRouterTest {

    /** A game with a user signed in whose real-name record says this age. */
    private static TestGame signedIn(String cpUserId, int age) {
        TestGame game = TestGame.start();
        MiGamePlatform.getInstance().signInUser(cpUserId, "game-token", cpUserId);
        game.next("login 51001");
        // Born age years and one day ago, so the user turned age yesterday; for 30 the birth date
        // is thirty years and a day back, written as yyyyMMdd.
        String born = LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        // The birth date is placed inside the identity number, between fixed digits; nothing else
        // in the record carries the age.
        GameServer.addRealname(game.user.getUserId(), "Lee", "110101" + born + "0018");
        return game;
    }

    /**
     * The amount is a string; the tests pass 600 and 6000, and 6000 is the amount whose alarm
     * names the 50元 single limit.
     */
    private static MiGameOrder order(String fen) {
        MiGameOrder order = new MiGameOrder();
        order.setProductId("gems_60");
        order.setProductName("60 gems");
        order.setProductDesc("a bag of gems");
        order.setMoney(fen);
        order.setCurrencyType("CNY");
        order.setCpOrderId("cp-order-1");
        return order;
    }

    /**
     * Keeps what follows the last space of a pay event, so "pay 52002 4 123" gives "123"; an event
     * without a space comes back whole.
     */
    private static String orderId(String payEvent) {
        return payEvent.substring(payEvent.lastIndexOf(' ') + 1);
    }

    /**
     * errCode 0 is the WeChat SDK's success code, and the prepay id carries the order id after
     * "wx" so each answer names the order it belongs to.
     */
    private static PayResp weChatPaid(String orderId) {
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = "wx" + orderId;
        return resp;
    }

    @Test
    public void aliPayCreatesTheOrderAndTheGameHearsNotPaidWithItsId() {
        TestGame game = signedIn("cp-adult-a", 30);
        MiGamePlatform.getInstance().payChannel(game.activity, 11, order("600"));
        String paid = game.next("pay");
        // The order id at the end shows the order was created even though the result is not a paid
        // one.
        assertTrue(paid, paid.matches("pay 52002 11 \\d+"));
    }

    @Test
    public void weChatPayAnswerIsCheckedByTheOrderQuery() {
        TestGame game = signedIn("cp-adult-w", 30);
        // no WeChat app is detected here: the order exists but the payment fails at once
        MiGamePlatform.getInstance().payChannel(game.activity, 4, order("600"));
        String orderId = orderId(game.next("pay 52002 4 "));
        // WeChat's answer reaches WechatPay; the server's order is still unpaid
        TestGame.wechatAnswers(weChatPaid(orderId));
        // With no payment recorded on the server, even a successful WeChat answer is reported with
        // 52002.
        assertEquals("pay 52002 4 " + orderId, game.next("pay"));

        MiGamePlatform.getInstance().payChannel(game.activity, 4, order("600"));
        String paidId = orderId(game.next("pay 52002 4 "));
        TestServer.markOrderPaid(paidId);
        TestGame.wechatAnswers(weChatPaid(paidId));
        // Only after markOrderPaid does the same kind of answer turn into 52001 for that order.
        assertEquals("pay 52001 4 " + paidId, game.next("pay"));
    }

    @Test
    public void aMinorsPurchaseOverTheSingleLimitIsRefused() {
        TestGame game = signedIn("cp-minor", 12);
        MiGamePlatform.getInstance().payChannel(game.activity, 11, order("6000"));
        // A 12-year-old asking for 6000 gets the common protection screen, and no pay event
        // reaches the game at all.
        Intent alarm = game.started(ProtectionActivity.class, "KEY_PROTECTION_COMMON");
        DataAction action = alarm.getBundleExtra("action_bundle").getParcelable("action_request");
        assertTrue(action.data.getString("descContent"), action.data.getString("descContent").contains("50元"));
        assertFalse(game.events.toString(), game.events.toString().contains("pay"));
    }

    @Test
    public void payNeedsALoginAndARealNameRecord() {
        TestGame game = TestGame.start();
        MiGamePlatform.getInstance().logout();
        MiGamePlatform.getInstance().payChannel(game.activity, 11, order("600"));
        // Logged out, the result arrives at once with -1 where the channel stands and null where
        // the order id stands.
        assertEquals("pay 52002 -1 null", game.next("pay"));

        MiGamePlatform.getInstance().signInUser("cp-no-record", "game-token", "Max");
        game.next("login 51001");
        MiGamePlatform.getInstance().payChannel(game.activity, 11, order("600"));
        // With a login but no record, the register screen opens in forced mode; the single pay
        // event counted is the logged-out one above, so this payment sent none.
        Intent register = game.started(ProtectionActivity.class, "KEY_PROTECTION_REGISTER");
        assertTrue(register.getBooleanExtra("isForced", false));
        assertEquals(1, game.events.stream().filter(e -> e.startsWith("pay")).count());
    }
}
