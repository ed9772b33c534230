/*
 * Opens the protection screens through payments and play-time answers, then checks their texts,
 * buttons and what they start, using GameTestBase's login, started, open, view and pays helpers.
 * signIn logs in on channel 5 and stops the timer so that only the test raises alarms. It adds a
 * real-name record only when given an identity number, which minorBornYearsAgo builds for a chosen
 * age. alarm and prompt read the last started ProtectionActivity, check which screen its class key
 * asks for, and open it. The real-name tests drive the web page through its JavaScript bridge and
 * hand its result back to the prompt themselves.
 */
package com.xiaomi.mgp.sdk.plugins.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.GameTestBase;
import com.xiaomi.mgp.sdk.MiGamePlatform;
import com.xiaomi.mgp.sdk.activity.PurchaseActivity;
import com.xiaomi.mgp.sdk.activity.WebviewActivity;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.xiaomi.mgp.sdk.webview.BridgeWebView;
import com.xiaomi.mgp.stub.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The protection screens: minors' purchase and play-time alarms, and the real-name prompt and page. */
@RunWith(RobolectricTestRunner.class)
public class ProtectionScreensTest extends GameTestBase {

    /** signs in through QQ with the given identity card number (none: no real-name record) */
    private long userId;

    /**
     * The user id is kept in the field so the real-name page test can find it in the cookies; a
     * null number leaves the user without a record, which sends a payment to the register prompt.
     */
    private void signIn(String idNumber) {
        userId = login(5).getUserId();
        // the play-time report answers by the wall clock; these tests start its alarms themselves
        ProtectionManager.getInstance().stopTimer();
        if (idNumber != null) {
            GameServer.addRealname(userId, "张三", idNumber);
        }
    }

    private void pay(String money) {
        MiGameOrder order = new MiGameOrder();
        order.setProductId("gem");
        order.setProductName("Gems");
        order.setQuantity("1");
        order.setMoney(money);
        order.setCurrencyType("CNY");
        MiGamePlatform.getInstance().pay(game, order);
    }

    /**
     * Fails unless the last started ProtectionActivity asks for the common screen, then opens that
     * screen from the same intent.
     */
    private ProtectionActivity alarm() {
        Intent intent = started(ProtectionActivity.class).intent;
        assertEquals(ViewsClassKey.KEY_PROTECTION_COMMON, intent.getStringExtra(ViewsClassKey.CLASS_KEY));
        return open(ProtectionActivity.class, intent);
    }

    /**
     * Casts the view found for id to TextView, so the id of a non-text view throws
     * ClassCastException.
     */
    private static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    @Test
    public void minorsPurchaseAlarmsShowTheirLimits() {
        signIn(minorBornYearsAgo(15));
        // 30000 is over both the 200 monthly limit and the 50 single limit, yet the monthly alarm
        // is the one that opens.
        pay("30000");
        ProtectionActivity month = alarm();
        assertEquals("您还未满16周岁，根据国家规定每月消费不能超过200元哦", text(month, "tv_protection_desc"));
        assertEquals(View.VISIBLE, view(month, "ll_money_limit_view").getVisibility());
        assertEquals("本月已累计消费0.0元，剩余额度200.0元", text(month, "tv_progress_limit_desc"));
        // The bar counts in hundredths of a yuan, so the 200 limit is 20000.
        assertEquals(20000, ((ProgressBar) view(month, "pb_progress_indicator")).getMax());
        view(month, "btn_protection_confirm").performClick();
        assertTrue(month.isFinishing());
        // with 128.10 spent this month, 71.90 of the 200 are left
        ProtectionManager.getInstance().startMinorPayLimitAlarm(game, 12810, 20000, 15);
        assertEquals("本月已累计消费128.1元，剩余额度71.9元", text(alarm(), "tv_progress_limit_desc"));

        // 6000 is 60, over the 50 single limit, so the single alarm opens, and it has no monthly
        // progress view.
        pay("6000");
        ProtectionActivity single = alarm();
        assertEquals("亲爱的玩家,您还未满16周岁根据国家规定每笔消费不能超过50元哦", text(single, "tv_protection_desc"));
        assertEquals(View.GONE, view(single, "ll_money_limit_view").getVisibility());
        // its real-name link opens the real-name management page
        view(single, "tv_protection_realname").performClick();
        ShadowActivity.IntentForResult page = started(WebviewActivity.class);
        // 8500 is the request code for the management page opened from an alarm, while the
        // register prompt uses 8200.
        assertEquals(8500, page.requestCode);
        // The record's name reaches the page through the cookie map in the intent.
        assertEquals("张三", ((java.util.Map<?, ?>) page.intent.getSerializableExtra("cookie")).get("name"));
        // Neither refusal lets a pay result reach the game.
        assertTrue(pays.isEmpty());
    }

    @Test
    public void childrenUnderEightCannotPay() {
        signIn(minorBornYearsAgo(6));
        // Even a small amount is refused at age six, and the screen offers only a way back to the
        // game.
        pay("100");
        ProtectionActivity alarm = alarm();
        assertEquals("支付失败", text(alarm, "tv_protection_result"));
        assertEquals("小朋友，等你到8周岁才能消费哦", text(alarm, "tv_protection_desc"));
        assertEquals("返回游戏", text(alarm, "btn_protection_confirm"));
        view(alarm, "btn_protection_confirm").performClick();
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void playTimeAlarmsShowTheirTextAndTheRestOnesQuitTheGame() {
        signIn(minorBornYearsAgo(15));
        String[] titles = {"夜深了，请合理安排游戏时间", "好好休息，才能健康成长哦", "累了吧，请合理安排游戏时间",
                "请您休息一下，注意保护眼睛哦"};
        // Statuses 2 to 5 map in order onto titles, so status 3 expects titles[1].
        for (int status = 2; status <= 5; status++) {
            // the server's answer to the play-time report
            ProtectionManager.getInstance().refreshProtectionInfo("{\"fatigueRemindStatus\":" + status
                    + ",\"todayRemainTime\":5,\"todayAllTime\":90,\"restBeginTime\":\"22:00\",\"restEndTime\":\"08:00\"}");
            ProtectionActivity alarm = alarm();
            assertEquals(titles[status - 2], text(alarm, "tv_protection_result"));
            view(alarm, "btn_protection_confirm").performClick();
            assertTrue(alarm.isFinishing());
            // the warnings (2, 4) only close; the rest and no-time-left ones (3, 5) end the game 250 ms later
            long exit = SystemClock.uptimeMillis() + 250;
            // Robolectric's clock stands still until the looper runs, so the exit time computed
            // after the click equals the one scheduled; for status 3 the last task is at exactly
            // now + 250, but for status 2 it is not.
            assertEquals(status % 2 == 1, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() == exit);
        }
        // None of the play-time alarms produces a pay result.
        assertTrue(pays.isEmpty());
    }

    @Test
    public void realnamePageOpensWithItsCookiesAndItsCompletionLetsThePaymentGoOn() {
        signIn(null);
        pay("600");
        // Paying without a record opens the register prompt instead of the purchase.
        ProtectionActivity prompt = prompt();
        view(prompt, "btn_realname_register").performClick();
        ShadowActivity.IntentForResult page = started(WebviewActivity.class);
        assertEquals(8200, page.requestCode);
        WebviewActivity web = open(WebviewActivity.class, page.intent);
        // The test expects the BridgeWebView to be the first child of the content view.
        BridgeWebView webView = (BridgeWebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(page.intent.getStringExtra("url"), url);
        // The cookies set for the page URL carry the signed-in user's id.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("userId=" + userId));

        // Calls the bridge as the page would on completion; idle runs the posted work so the
        // activity can finish.
        bridge(webView).callHandler("realnameCompleted", "{}", "");
        idle();
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // Hands the page's OK result to the prompt, which closes and lets the payment go on to
        // PurchaseActivity.
        shadowOf(prompt).receiveResult(page.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        assertTrue(prompt.isFinishing());
        started(PurchaseActivity.class);
    }

    @Test
    public void closingTheRealnamePageKeepsThePromptAndDecliningItEndsThePayment() {
        signIn(null);
        pay("600");
        ProtectionActivity prompt = prompt();
        view(prompt, "btn_realname_register").performClick();
        ShadowActivity.IntentForResult page = started(WebviewActivity.class);
        WebviewActivity web = open(WebviewActivity.class, page.intent);
        bridge((BridgeWebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0))
                .callHandler("close", null, "");
        idle();
        // Closing the page reports a cancel, after which the prompt shows a toast and stays open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        shadowOf(prompt).receiveResult(page.intent, Activity.RESULT_CANCELED, shadowOf(web).getResultIntent());
        assertEquals("认证取消(支付)", ShadowToast.getTextOfLatestToast());
        assertFalse(prompt.isFinishing());

        view(prompt, "tv_realname_not_now").performClick();
        assertTrue(prompt.isFinishing());
        // The pay result arrives later, so the test waits until one is recorded.
        settle(() -> !pays.isEmpty());
        assertEquals("52002@-1", pays.get(0));
    }

    /** the real-name prompt a payment of a user without a record meets: required there */
    private ProtectionActivity prompt() {
        // Like alarm, but for the register screen, whose decline link must read 不了.
        Intent intent = started(ProtectionActivity.class).intent;
        assertEquals(ViewsClassKey.KEY_PROTECTION_REGISTER, intent.getStringExtra(ViewsClassKey.CLASS_KEY));
        ProtectionActivity prompt = open(ProtectionActivity.class, intent);
        assertEquals("不了", text(prompt, "tv_realname_not_now"));
        return prompt;
    }

    /**
     * Fetches the object registered under BRIDGE_NAME so a test can call the page's handlers
     * directly.
     */
    private static BridgeWebView.JsInterface bridge(BridgeWebView webView) {
        return (BridgeWebView.JsInterface) shadowOf(webView).getJavascriptInterface(BridgeWebView.BRIDGE_NAME);
    }

    /**
     * One day is taken off so the user turned years yesterday; for 15 the record describes a
     * 15-year-old, and the date sits between fixed digits of the identity number.
     */
    private static String minorBornYearsAgo(int years) {
        java.time.LocalDate birthday = java.time.LocalDate.now().minusYears(years).minusDays(1);
        return "110101" + birthday.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + "0018";
    }
}
