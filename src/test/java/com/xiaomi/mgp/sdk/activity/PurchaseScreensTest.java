/*
 * Each test signs in a user through plugin 5, adds a real name for that user on the game server,
 * and asks MiGamePlatform to pay for one unit of product gem6. It then builds the PurchaseActivity
 * that the pay call started. The payment helper finds a chooser row by its localised title, and
 * clicking that row passes the order to the matching pay plugin. Results arrive later, so each
 * test settles until pays fills and then compares the first entry. In every expected entry, the
 * number after @ matches a pay plugin id registered at init: 11, 1 or 4.
 */
package com.xiaomi.mgp.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.ProxyBillingActivity;
import com.xiaomi.mgp.sdk.GameTestBase;
import com.xiaomi.mgp.sdk.MiGamePlatform;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.xiaomi.mgp.stub.playstore.PlayStore;
import com.xiaomi.mgp.stub.server.GameServer;
import com.xiaomi.mgp.stub.server.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The payment chooser of an adult, real-named user, with the WeChat, Alipay and Google Play plugins. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest extends GameTestBase {
    /** the certificate the WeChat library checks the installed WeChat app against */
    private static final String WEIXIN_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * The default amount of 600 shows as CNY6.0, so the money string is in hundredths: 600 / 100 =
     * 6.0.
     */
    private PurchaseActivity openChooser() {
        return openChooser("600");
    }

    private PurchaseActivity openChooser(String money) {
        // The signed-in user's id keys the real-name record on the server, and the record is added
        // before any pay call.
        GameServer.addRealname(login(5).getUserId(), "张三", "110101199001011234");
        MiGameOrder order = new MiGameOrder();
        order.setProductId("gem6");
        order.setProductName("Gems");
        order.setQuantity("1");
        order.setMoney(money);
        order.setCurrencyType("CNY");
        MiGamePlatform.getInstance().pay(game, order);
        // Robolectric only records activities that are started, so the chooser is built here from
        // the intent pay started.
        return open(PurchaseActivity.class, started(PurchaseActivity.class).intent);
    }

    private View payment(PurchaseActivity chooser, String name) {
        RecyclerView payments = view(chooser, "rv_pay_container");
        // The chooser has three rows, matching the three pay plugin ids init registers.
        assertEquals(3, payments.getChildCount());
        for (int i = 0; i < payments.getChildCount(); i++) {
            TextView title = payments.getChildAt(i).findViewById(id("tv_pay_name"));
            // Titles are compared with the string resource named by name, so the match follows the
            // app's resources rather than fixed text.
            if (title.getText().toString().equals(string(name))) {
                return payments.getChildAt(i);
            }
        }
        // A payment that is not listed fails the test here, rather than handing null to
        // performClick.
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void pickingAPaymentPaysThroughIt() {
        PurchaseActivity chooser = openChooser();
        // The goods line joins the product name, an x and the quantity, giving Gemsx1.
        assertEquals("CNY6.0", ((TextView) view(chooser, "tv_pay_price")).getText().toString());
        assertEquals("Gemsx1", ((TextView) view(chooser, "tv_pay_goods")).getText().toString());
        payment(chooser, "migame_pay_alipay").performClick();
        // Picking a payment closes the chooser straight away, and the pay result comes later.
        assertTrue(chooser.isFinishing());
        settle(() -> !pays.isEmpty());
        // the Alipay stand-in answers unpaid
        assertEquals("52002@11", pays.get(0));
    }

    @Test
    public void anOrderTheServerRefusesFailsAndTakesTheLoadingDialogDown() {
        // the server creates no order for an amount of 0
        payment(openChooser("0"), "migame_pay_alipay").performClick();
        // A refused order gives the same Alipay result, 52002 on id 11, so the distinguishing
        // check is the dialog below.
        settle(() -> !pays.isEmpty());
        assertEquals("52002@11", pays.get(0));
        // The loading dialog is a fragment tagged waiting on the game activity. After a refused
        // order it must have been removed, or it would stay over the game.
        assertNull(game.getFragmentManager().findFragmentByTag("waiting"));
    }

    @Test
    public void googlePlayAnswersThatTheUserCancelled() {
        // The test drives no purchase screen on this PlayStore, and the expected result is 52003
        // on Google Play's id 1, the same code a closed chooser reports.
        PlayStore.install();
        PlayStore.addProduct("gem6", "Gems", "6.00", "CNY");
        payment(openChooser(), "migame_pay_googlepay").performClick();
        settle(() -> !pays.isEmpty());
        assertEquals("52003@1", pays.get(0));
    }

    @Test
    public void aPaidGooglePlayPurchaseIsValidatedByTheServer() throws Exception {
        Bundle[] asked = new Bundle[1];
        // this test's Play Store shows its purchase screen, where the test pays
        PlayStore.install(new PlayStore() {
            @Override
            protected Bundle buyIntent(String sku, Bundle extraParams) {
                asked[0] = extraParams;
                Bundle answer = new Bundle();
                // RESPONSE_CODE 0 is the billing OK code, so the library goes on to launch the
                // BUY_INTENT.
                answer.putInt("RESPONSE_CODE", 0);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(game, 0, new Intent("buy " + sku), PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }
        });
        PlayStore.addProduct("gem6", "Gems", "6.00", "CNY");
        payment(openChooser(), "migame_pay_googlepay").performClick();
        // The billing library launches the pending intent from ProxyBillingActivity. Building that
        // activity lets the test answer its intent-sender request.
        ProxyBillingActivity proxy = open(ProxyBillingActivity.class, started(ProxyBillingActivity.class).intent);
        // The receipt carries the product, package and token of this order, and purchaseState 0
        // marks it as purchased.
        String purchase = new JSONObject().put("orderId", "GPA.0000-0001").put("packageName", game.getPackageName())
                .put("productId", "gem6").put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", "token-gem6").put("obfuscatedAccountId", asked[0].getString("accountId")).toString();
        // Answering with the request code the proxy actually used routes the result back to its
        // pending purchase. The signature comes from TestServer.signPurchase, so the server can
        // verify it.
        shadowOf(proxy).callOnActivityResult(shadowOf(proxy).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase)
                        .putExtra("INAPP_DATA_SIGNATURE", TestServer.signPurchase(purchase)));
        settle(() -> !pays.isEmpty());
        // the server verified the receipt's signature, product, order and token
        assertEquals("52001@1", pays.get(0));
    }

    @Test
    public void closingTheChooserCancelsThePayment() {
        PurchaseActivity chooser = openChooser();
        // Closing without picking a payment reports a cancel, 52003, with channel -1.
        view(chooser, "btn_pay_close").performClick();
        assertTrue(chooser.isFinishing());
        settle(() -> !pays.isEmpty());
        assertEquals("52003@-1", pays.get(0));

        // a chooser opened without an order shows no payments, and back cancels
        PurchaseActivity empty = open(PurchaseActivity.class, new Intent(game, PurchaseActivity.class)
                .putExtra(ViewsClassKey.CLASS_KEY, ViewsClassKey.KEY_PURCHASE_PAY_VIEW));
        // An intent that carries only the view key, with no order, gives an empty list.
        assertEquals(0, ((RecyclerView) view(empty, "rv_pay_container")).getChildCount());
        // On the empty chooser, back also cancels, which adds the second entry to pays.
        empty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(() -> pays.size() == 2);
        assertEquals("52003@-1", pays.get(1));
    }

    @Test
    public void waitingDialogConfirmQueriesTheOrder() {
        // Installing a com.tencent.mm package signed with WEIXIN_CERT makes the WeChat library see
        // an installed app, so the wepay option reaches its waiting dialog.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.signatures = new Signature[]{new Signature(WEIXIN_CERT)};
        shadowOf(game.getPackageManager()).installPackage(weixin);
        PurchaseActivity chooser = openChooser();
        payment(chooser, "migame_pay_wepay").performClick();
        settle(() -> true);
        DialogFragment waiting = (DialogFragment) game.getFragmentManager().findFragmentByTag("waiting");
        // Confirming in the waiting dialog queries the order, and the expected answer is 510056 on
        // WeChat pay's id 4.
        waiting.getView().findViewById(id("btn_pay_confirm")).performClick();
        settle(() -> !pays.isEmpty());
        assertEquals("510056@4", pays.get(0));
    }

    private int id(String name) {
        // Looks up view ids by name at run time, because the test reaches the SDK's views through
        // resource names.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }
}
