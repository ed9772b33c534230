/*
 * Backs the payment-channel picker view: it lists every configured pay plugin for the view and
 * forwards the chosen channel and order to PayProxy, or reports cancel straight to the SDK.
 */
package com.xiaomi.mgp.sdk.presenter;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.model.PaymentModel;
import com.xiaomi.mgp.sdk.plugins.pay.IPay;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.view.IPaymentView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** PurchasePresenter. */
public class PurchasePresenter extends BasePresenter<IPaymentView> implements IPurchasePresenter {
    /**
     * Inits the PurchasePresenter.
     * @param view 传递给父类
     */
    public PurchasePresenter(IPaymentView view) {
        super(view);
    }

    public void loadSupportPayments() {
        //获取所有payment，传递到view
        Map<Integer, IPay> payMap = MiGameSdk.getInstance().getPluginParams().getPayPlugins();
        List<PaymentModel> payments = new ArrayList<>();
        Iterator<Integer> it = payMap.keySet().iterator();
        while (it.hasNext()) {
            // Builds one PaymentModel per plugin key, in the map's iteration order, and hands the
            // whole list to the view in one refresh.
            payments.add(new PaymentModel(it.next()));
        }
        mView.refresh(payments);
    }

    @Override
    public void onPurchasePay(int channelId, MiGameOrder order) {
        // The SDK's stored context is passed as the Activity that payChannel uses to host the
        // loading dialog.
        PayProxy.getInstance().payChannel(
                MiGameSdk.getInstance().getContext(), channelId, order);
    }

    @Override
    public void onPurchaseCancel() {
        // Closing the picker reports code 52003 with result -1 and no data directly to the SDK,
        // bypassing PayProxy's callbacks.
        MiGameSdk.getInstance().onPayCompleted(52003, -1, null);
    }
}
