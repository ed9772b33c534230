package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.plugins.helper.CnPurchaseRouter;
import com.xiaomi.mgp.sdk.presenter.PayProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play billing through the Play Billing library. Each job connects a client of its own to
 * the Play Store's billing service and ends it once answered. A purchase is tied to the server's
 * order id (the obfuscated account id) and reaches the callback as the JSON that PayProxy's
 * channel-1 branch records and has the server validate. Every callback carries 1, the same code
 * registered with the router in init().
 */
public class GooglePay implements IPay, PurchasesUpdatedListener {

    private BillingClient billingClient;
    private MiGameOrder miGameOrder;
    private OnPurchasePayCallback onPurchasePayCallback;

    @Override
    public void init(Activity context, SDKConfigurations params) {
        Log.d("MiGameSDK", "googlepay call init success");
        CnPurchaseRouter.getInstance().setupRouter(1);
    }

    @Override
    public void pay(final Activity activity, final MiGameOrder miGameOrder, OnPurchasePayCallback onPurchasePayCallback) {
        this.miGameOrder = miGameOrder;
        this.onPurchasePayCallback = onPurchasePayCallback;
        // The order's product is looked up first: the billing flow is launched with its details.
        final BillingClient client = newClient(activity);
        billingClient = client;
        querySkuDetails(client, Collections.singletonList(miGameOrder.getProductId()), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                if (list == null || list.isEmpty()) {
                    // No connection, or the store doesn't list the product: answered as failed.
                    onPurchasesUpdated(result, null);
                    return;
                }
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(list.get(0))
                        .setObfuscatedAccountId(miGameOrder.getOrderId()).build();
                // A flow that can't start answers through onPurchasesUpdated as well.
                client.launchBillingFlow(activity, params);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (onPurchasePayCallback == null) {
            return;
        }
        OnPurchasePayCallback callback = onPurchasePayCallback;
        onPurchasePayCallback = null;
        billingClient.endConnection();
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            Purchase purchase = purchases.get(0);
            JSONObject data = new JSONObject();
            try {
                data.put("orderId", miGameOrder.getOrderId());
                data.put("productId", miGameOrder.getProductId());
                data.put("purchaseToken", purchase.getPurchaseToken());
                data.put("purchaseData", purchase.getOriginalJson());
                data.put("signature", purchase.getSignature());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onPaymentSuccess(1, data, "google pay success");
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            callback.onPaymentCancel(1, 510053, "google pay cancel");
        } else {
            callback.onPaymentFailed(1, 510052, result.getDebugMessage());
        }
    }

    @Override
    public void queryProducts(Activity activity, List<String> skuList, final PayProxy.OnQueryProductsListener listener) {
        final BillingClient client = newClient(activity);
        querySkuDetails(client, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                client.endConnection();
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                    listener.onQueryProductsFailed(1, result.getDebugMessage());
                    return;
                }
                // SKUs the store doesn't list are simply absent. Prices go on in fen, as
                // MiGameProduct keeps them.
                Map<String, MiGameProduct> products = new HashMap<>();
                for (SkuDetails details : list) {
                    products.put(details.getSku(), new MiGameProduct(details.getSku(), details.getTitle(),
                            details.getPrice(), details.getPriceAmountMicros() / 10000, details.getPriceCurrencyCode()));
                }
                listener.onQueryProductsSuccess(1, products);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "googlepay call onActivityResult success");
    }

    @Override
    public void onDestroy() {
        Log.d("MiGameSDK", "googlepay call onDestroy success");
    }

    private BillingClient newClient(Activity activity) {
        return BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * Connects the client and asks for the in-app products' details. A failed connection reaches
     * the listener as its result, with no list.
     */
    private void querySkuDetails(final BillingClient client, final List<String> skuList,
                                 final SkuDetailsResponseListener listener) {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onSkuDetailsResponse(result, null);
                    return;
                }
                client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList)
                        .setType(BillingClient.SkuType.INAPP).build(), listener);
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("MiGameSDK", "googlepay billing service disconnected");
            }
        });
    }
}
