// Stand-in for the Play Store app's billing service (package com.android.vending), which these
// machines don't have: the service that the Play Billing library (com.android.billingclient,
// the real library from Maven Central) binds to with the action
// com.android.vending.billing.InAppBillingService.BIND. It is not a rebuild: a Binder that answers
// the AIDL interface com.android.vending.billing.IInAppBillingService for the three calls the
// library 4.0.0 makes on the SDK's paths (isBillingSupported, getSkuDetails,
// getBuyIntentExtraParams), supporting billing API versions up to 9.
//
// Its listing holds the in-app products that addProduct() registers, as the Play Console would;
// a product query answers from it (an unknown SKU is simply absent). No purchase is ever made
// here: every purchase answers that the user cancelled (only code among the tests may answer one).
//
// Robolectric is the Android host of the tests and the example: install() registers the service
// with its package manager and bindService, once each test (Robolectric resets them), as
// GameServer.start() starts the game server.
package com.xiaomi.mgp.stub.playstore;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

public class PlayStore extends Binder {

    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    /** the library's BillingResponseCode values this service answers */
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;

    /** SKU -> the product's details, as the library reads them */
    private static final Map<String, String> LISTING = new LinkedHashMap<>();

    /** Registers this Play Store's billing service with the host; the service answers from the listing. */
    public static void install() {
        install(new PlayStore());
    }

    /** Registers the given billing service with the host, in place of any registered before. */
    public static void install(PlayStore store) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.android.vending", PlayStore.class.getName());
        ShadowPackageManager packages = Shadows.shadowOf(app.getPackageManager());
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(service, store);
    }

    /**
     * Lists an in-app product, as the Play Console would: its title, its price (a decimal, such as
     * "6.00") and the price's currency code.
     */
    public static synchronized void addProduct(String sku, String title, String price, String currency) {
        BigDecimal amount = new BigDecimal(price);
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currency));
        try {
            LISTING.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
                    .put("description", title).put("price", format.format(amount))
                    .put("price_amount_micros", amount.movePointRight(6).longValueExact())
                    .put("price_currency_code", currency).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2 && code != 8) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        int apiVersion = data.readInt();
        data.readString(); // the calling package
        Bundle answer;
        if (code == 1) {
            // isBillingSupported(apiVersion, packageName, type)
            reply.writeNoException();
            reply.writeInt(apiVersion <= 9 ? OK : BILLING_UNAVAILABLE);
            return true;
        } else if (code == 2) {
            // getSkuDetails(apiVersion, packageName, type, skusBundle)
            String type = data.readString();
            answer = skuDetails(type, readBundle(data).getStringArrayList("ITEM_ID_LIST"));
        } else {
            // getBuyIntentExtraParams(apiVersion, packageName, sku, type, developerPayload, extraParams)
            String sku = data.readString();
            data.readString();
            data.readString();
            answer = buyIntent(sku, readBundle(data));
        }
        reply.writeNoException();
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }

    /** The listed products among the SKUs asked for; an unknown SKU is absent. */
    private static synchronized Bundle skuDetails(String type, ArrayList<String> skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            if ("inapp".equals(type) && LISTING.containsKey(sku)) {
                details.add(LISTING.get(sku));
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /**
     * The answer to a purchase of sku (extraParams holds the buyer's obfuscated "accountId"): the
     * user cancelled, always.
     */
    protected Bundle buyIntent(String sku, Bundle extraParams) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", USER_CANCELED);
        return answer;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
    }
}
