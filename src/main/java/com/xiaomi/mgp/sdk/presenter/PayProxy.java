/*
 * Routes in-game payments to pay plugins keyed by channel id and reports each outcome back to
 * MiGameSdk. pay either hands the order straight to payChannel or opens PurchaseActivity so a
 * channel can be chosen. payChannel asks PayDataManager to create a server order, then passes it
 * to startPayment, which calls the plugin's pay. Plugin success on channel 1 is confirmed by
 * receipt validation, and on any other channel by an order-state query; both end in an
 * OnPurchaseListener call that payChannel turns into deliverPurchaseResult, a toast and an
 * analytics event. The waiting fragment and orderQueue are shared across these asynchronous
 * callbacks, and init must run first because it fills payMap.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.activity.PurchaseActivity;
import com.xiaomi.mgp.sdk.fragment.WaitingFragment;
import com.xiaomi.mgp.sdk.manager.PayDataManager;
import com.xiaomi.mgp.sdk.plugins.pay.IPay;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.plugins.pay.MiGamePurchase;
import com.xiaomi.mgp.sdk.plugins.pay.OnPurchasePayCallback;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay proxy. <br/>
 */
public class PayProxy {
    /**
     * Single shared instance, created on the first getInstance call and reused for the life of the
     * process.
     */
    private static PayProxy mInstance;
    /**
     * 所有支付插件
     */
    private Map<Integer, IPay> payMap = new HashMap<>();
    /**
     * 订单对列
     */
    private HashMap<Integer, MiGameOrder> orderQueue = new HashMap<>();
    /**
     * 等待UI
     */
    private WaitingFragment waitingFragment;

    /**
     * 获得单例
     */
    public static PayProxy getInstance() {
        // The null check is repeated inside the lock so that two threads that both saw null still
        // create only one instance.
        if (mInstance == null) {
            synchronized (PayProxy.class) {
                if (mInstance == null) {
                    mInstance = new PayProxy();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    public void init() {
        // Replaces the empty map set at construction with the configured plugins. Every other
        // method reads this map, so calls made before init find no plugins.
        payMap = MiGameSdk.getInstance().getPluginParams().getPayPlugins();
        SDKConfigurations sdkConfigurations = MiGameSdk.getInstance().getSdkConfigurations();
        for (Map.Entry<Integer, IPay> entry : payMap.entrySet()) {
            // Each plugin is initialised with the context held by MiGameSdk, not an Activity,
            // together with the shared SDK configuration.
            entry.getValue().init(MiGameSdk.getInstance().getContext(), sdkConfigurations);
            Log.d("MiGameSDK",
                    "PayProxy call init --->" + String.valueOf(entry.getValue()));
        }
    }


    /**
     * 获得 result 回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "PayProxy onActivityResult -->" + requestCode);
        // The result goes to every plugin whatever the request code, so each plugin has to
        // recognise its own codes.
        for (Map.Entry<Integer, IPay> entry : payMap.entrySet()) {
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 唤起pay 模块
     */
    public void pay(Activity activity, MiGameOrder order) {
        // Checks run in order: no plugins, then a null order. Either case only logs, and no result
        // reaches the SDK callback.
        if (payMap.isEmpty()) {
            Log.e("MiGameSDK", "there is no payment,please check your properties");
        } else if (order == null) {
            Log.e("MiGameSDK", "order can not be null,please check");
        } else {
            // With exactly one plugin the picker is skipped. For example, a map holding only key 1
            // sends the order straight to payChannel(activity, 1, order).
            if (payMap.size() == 1) {
                int channelId = payMap.keySet().iterator().next();
                payChannel(activity, channelId, order);
            } else {
                // With two or more plugins the order travels as an intent extra to
                // PurchaseActivity, so MiGameOrder has to be Serializable or Parcelable for
                // putExtra to accept it.
                Intent intent = new Intent(activity, PurchaseActivity.class);
                intent.putExtra(ViewsClassKey.CLASS_KEY, ViewsClassKey.KEY_PURCHASE_PAY_VIEW);
                intent.putExtra("EXTRA_ORDER_DATA", order);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 指定channel 渠道支付
     * 第一步,创建订单
     */
    public void payChannel(final Activity activity, final int channelId, final MiGameOrder order) {
        // Bad input here only logs. Unlike a failed order creation, nothing is delivered to the
        // SDK callback, so the game receives no result.
        if (payMap.isEmpty()) {
            Log.d("MiGameSDK", "there is no payment,please check your properties");
        } else if (!payMap.containsKey(channelId) || order == null) {
            Log.d("MiGameSDK", "params error,please check your channelId or order");
        } else {
            // The loading dialog stays up across order creation and payment. It is dismissed when
            // order creation fails, in startPayment's cancel and failure callbacks and after
            // receipt validation or order-state query.
            showLoading(activity, channelId);
            // createOrder reports through the listener. The "start creating order" event at the
            // end of this branch is tracked once createOrder returns, which need not be after the
            // listener has run.
            PayDataManager.getInstance().createOrder(channelId, order,
                    new PayDataManager.OnCreateOrderListener() {
                        @Override
                        public void onCreateOrderSuccess(int channelId, JSONObject extension,
                                                         String state) {
                            // optString yields an empty string when the server reply has no
                            // orderId, and the order then carries that empty id into payment and
                            // analytics.
                            String orderId = extension.optString("orderId");
                            order.setOrderId(orderId);
                            Analytics.track(
                                    BeanFactory.createOrder("165.64.3.1.2501", 0,
                                    510049, orderId, channelId));
                            order.setOrderId(orderId);
                            // optLong gives 0 when createtime is missing. The extension string
                            // from the reply travels with the order to the plugin.
                            order.setCreatetime(extension.optLong("createtime"));
                            order.setExtension(extension.optString("extension"));
                            //提供渠道值
                            order.setChannelId(channelId);
                            //拉起插件支付
                            startPayment(channelId, order, new OnPurchaseListener() {
                                @Override
                                public void onPurchaseSuccess(int channelId, int stateSource,
                                                              int stateCode,
                                                              MiGamePurchase purchase) {
                                    // The purchase argument is not forwarded, since both shown
                                    // callers pass null. The game receives the order id stored on
                                    // the order instead.
                                    deliverPurchaseResult(channelId, stateSource, stateCode,
                                            order.getOrderId());
                                    Toast.makeText(MiGameSdk.getInstance().getContext(),
                                            ResourceHelper.getString(
                                                    MiGameSdk.getInstance().getContext(),
                                                    "migame_pay_success"),
                                            Toast.LENGTH_SHORT).show();

                                    //支付成功
                                    Analytics.track(BeanFactory.createOrder("165.64.3.1.2506", 0,
                                            stateCode, order.getOrderId(), channelId));
                                }

                                @Override
                                public void onPurchaseCancel(int channelId, int stateSource,
                                                             int stateCode) {
                                    // stateSource and stateCode are passed on exactly as
                                    // startPayment or its confirmation step supplied them, so the
                                    // game sees the plugin's or server's own code.
                                    deliverPurchaseResult(channelId, stateSource, stateCode,
                                            order.getOrderId());
                                    Toast.makeText(MiGameSdk.getInstance().getContext(),
                                            ResourceHelper.getString(
                                                    MiGameSdk.getInstance().getContext(),
                                                    "migame_pay_cancel"),
                                            Toast.LENGTH_SHORT).show();
                                    //取消支付
                                    Analytics.track(BeanFactory.createOrder("165.64.3.1.2506", 2,
                                            stateCode, order.getOrderId(), channelId));
                                }

                                @Override
                                public void onPurchaseFailed(int channelId, int stateSource,
                                                             int stateCode) {
                                    deliverPurchaseResult(channelId, stateSource, stateCode,
                                            order.getOrderId());
                                    // Only code 510050 switches the toast to the
                                    // unsupported-channel text. Every other failure code shows the
                                    // generic failure text.
                                    if (stateCode == 510050) {
                                        Toast.makeText(MiGameSdk.getInstance().getContext(),
                                                ResourceHelper.getString(
                                                        MiGameSdk.getInstance().getContext(),
                                                        "migame_login_unsupport_channel"),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(MiGameSdk.getInstance().getContext(),
                                                ResourceHelper.getString(
                                                        MiGameSdk.getInstance().getContext(),
                                                        "migame_pay_failed"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    //支付失败
                                    Analytics.track(BeanFactory.createOrder("165.64.3.1.2506", 1,
                                            stateCode, order.getOrderId(), channelId));
                                }
                            });
                            //已拉起支付
                            Analytics.track(BeanFactory.
                                    createOrder("165.64.3.1.2502", channelId));
                        }

                        @Override
                        public void onCreateOrderFailed(int channelId, String state) {
                            // Failure before payment uses the fixed codes 52002 and 510048 and a
                            // null order id, because no server id exists yet. orderQueue is left
                            // alone because this flow has queued nothing.
                            dismissLoading();
                            deliverPurchaseResult(channelId, 52002,
                                    510048, null);
                            Toast.makeText(MiGameSdk.getInstance().getContext(),
                                    ResourceHelper.getString(
                                            MiGameSdk.getInstance().getContext(),
                                            "migame_pay_failed"),
                                    Toast.LENGTH_SHORT).show();
                            //订单创建失败
                            Analytics.track(BeanFactory.createOrder("165.64.3.1.2501", 1,
                                    510048, "", channelId));
                        }
                    });
            //开始创建订单
            Analytics.track(BeanFactory.createOrder("165.64.3.1.2500", channelId));
        }
    }

    /**
     * 查詢商品
     */
    public void queryProducts(List<String> productIds) {
        // Product lookup always goes to the plugin under key 1, whatever channels are registered;
        // without one (or before init) the query fails.
        IPay pay = payMap.get(1);
        if (pay == null) {
            MiGameSdk.getInstance().onQueryProductsCompleted(520012, null);
            return;
        }
        // Both outcomes go through onQueryProductsCompleted and are told apart by code 52011 or
        // 520012. Failure passes null products and drops the plugin's error string.
        pay.queryProducts(MiGameSdk.getInstance().getContext(), productIds,
                new OnQueryProductsListener() {
                    @Override
                    public void onQueryProductsSuccess(int channelId,
                                                       Map<String, MiGameProduct> products) {
                        MiGameSdk.getInstance()
                                .onQueryProductsCompleted(52011, products);
                    }

                    @Override
                    public void onQueryProductsFailed(int channelId, String errorString) {
                        MiGameSdk.getInstance()
                                .onQueryProductsCompleted(520012, null);
                    }
                });
    }

    /**
     * 支付
     */
    public void startPayment(final int channelId, final MiGameOrder order,
                             final OnPurchaseListener listener) {
        // The order is queued under its channel id before the plugin runs, so queryOrder can still
        // find it while the result is pending. A second order on the same channel replaces the
        // first.
        if (!payMap.isEmpty()) {
            //订单入队
            orderQueue.put(channelId, order);
            //拉起渠道mode
            payMap.get(channelId).pay(MiGameSdk.getInstance().getContext(), order,
                    new OnPurchasePayCallback() {
                        @Override
                        public void onPaymentSuccess(int channelId, JSONObject data,
                                                     String state) {
                            // The channelId used here is the one the plugin reports back, which
                            // shadows the one passed to startPayment. It alone selects the
                            // confirmation path below.
                            Analytics.track(BeanFactory.createOrder("165.64.4.1.2503",
                                    0, 510051, order.getOrderId(),
                                    channelId));
                            //渠道1支付成功后记录并验证收据
                            if (channelId == 1) {
                                // If the plugin's data has no orderId, getString throws and
                                // recording is skipped, but receipt validation below still runs
                                // with the same data.
                                try {
                                    String orderId = data.getString("orderId");
                                    PayDataManager.getInstance().
                                            recordPaySuccess(orderId, channelId, data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                //验证收据
                                validatePaymentReceipt(channelId, order, data, listener);
                            } else {
                                //其他渠道，查询订单状态
                                queryOrderState(channelId, order, listener);
                            }

                        }

                        @Override
                        public void onPaymentCancel(int channelId, int result, String state) {
                            // Cancel ends the flow at once. The dialog is dismissed and the whole
                            // orderQueue is cleared, not just this channel's entry, before the
                            // listener reports stateSource 52003 with the plugin's result code.
                            dismissLoading();
                            orderQueue.clear();
                            //移除队列
                            listener.onPurchaseCancel(channelId,
                                    52003, result);
                            //支付取消
                            Analytics.track(BeanFactory
                                    .createOrder("165.64.4.1.2503", 2,
                                            result, order.getOrderId(), channelId));
                        }

                        @Override
                        public void onPaymentFailed(int channelId, int result, String state) {
                            // Failure follows the same steps as cancel but reports stateSource
                            // 52002, so payChannel shows a failure toast and tracks status 1.
                            dismissLoading();
                            orderQueue.clear();
                            //移除队列
                            listener.onPurchaseFailed(channelId,
                                    52002, result);
                            //支付失败
                            Analytics.track(BeanFactory
                                    .createOrder("165.64.4.1.2503", 1,
                                            result, order.getOrderId(), channelId));
                        }
                    });
        }
    }

    /**
     * 验证买到商品
     */
    private void validatePaymentReceipt(final int channelId, final MiGameOrder order,
                                        final JSONObject purchase,
                                        final OnPurchaseListener listener) {
        PayDataManager.getInstance().validateReceipt(channelId, purchase,
                new PayDataManager.OnValidateReceiptListener() {
                    @Override
                    public void onValidateReceiptFinished(int channelId, final int state,
                                                          String responseError) {
                        // The dialog and queue are released whatever the validation outcome, so
                        // neither outlives the answer.
                        dismissLoading();
                        orderQueue.clear();
                        // Only state 510057 counts as success and is reported with stateSource
                        // 52001. Any other state is passed on unchanged as the failure code with
                        // stateSource 52002.
                        if (state == 510057) {
                            listener.onPurchaseSuccess(channelId,
                                    52001, state, null);
                        } else {
                            listener.onPurchaseFailed(channelId,
                                    52002, state);
                        }
                    }
                });
    }

    /**
     * 查询订单
     */
    public void queryOrder() {
        // Works only on an order that startPayment queued and that no callback has cleared yet;
        // otherwise it just logs.
        if (orderQueue.isEmpty()) {
            Log.e("MiGameSDK", "the current orderQueue is empty");
        } else {
            //默认查询第一个
            int channelId = orderQueue.keySet().iterator().next();
            // HashMap order is unspecified, so with several queued channels the one queried is not
            // fixed. The others are dropped by the clear in the callback.
            final MiGameOrder order = orderQueue.get(channelId);
            PayDataManager.getInstance().queryOrder(channelId, order.getOrderId(),
                    new PayDataManager.OnQueryOrderListener() {
                        @Override
                        public void onQueryOrderFinished(int channelId, int state,
                                                         String orderId, String responseError) {
                            // Unlike queryOrderState, this path reports straight to the SDK with
                            // the server state as stateSource and a fixed result of 510055. It
                            // does not dismiss the loading dialog.
                            orderQueue.clear();
                            if (state == 510054) {
                                deliverPurchaseResult(channelId, state,
                                        510055, orderId);
                            } else {
                                deliverPurchaseResult(channelId, state,
                                        510055, orderId);
                            }
                        }
                    });
        }
    }

    /**
     * 通过查询订单确定支付结果
     */
    public void queryOrderState(final int channelId, final MiGameOrder order,
                                final OnPurchaseListener listener) {
        // Used for every channel other than 1: the server's order state decides the result. The
        // loading dialog and queue are released before the listener is told.
        PayDataManager.getInstance().queryOrder(channelId, order.getOrderId(),
                new PayDataManager.OnQueryOrderListener() {
                    @Override
                    public void onQueryOrderFinished(int channelId, int state, String orderId,
                                                     String responseError) {
                        dismissLoading();
                        orderQueue.clear();
                        // Only state 510054 is success, with stateSource 52001. Any other state
                        // becomes the failure code with stateSource 52002.
                        if (state == 510054) {
                            listener.onPurchaseSuccess(channelId,
                                    52001, state, null);
                        } else {
                            listener.onPurchaseFailed(channelId,
                                    52002, state);
                        }
                    }
                });
    }

    /**
     * 交付购买结果
     */
    public void deliverPurchaseResult(int channelId, int stateSource,
                                      int resultState, String orderId) {
        // Every purchase result this class delivers reaches MiGameSdk through here. Product
        // queries are the exception and use onQueryProductsCompleted.
        MiGameSdk.getInstance().onEnterPurchaseCompleted(channelId, stateSource,
                resultState, orderId);
    }

    /**
     * The same WaitingFragment is reused across payments. Each call overwrites its arguments with
     * the new channel id and the paying text, then adds it again under the tag "waiting".
     */
    private void showLoading(Activity activity, int channelId) {
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putString("desc",
                ResourceHelper.getString(activity, "migame_pay_paying"));
        if (waitingFragment == null) {
            waitingFragment = new WaitingFragment();
            // Not cancelable, so the user cannot dismiss the dialog; it closes only through
            // dismissLoading.
            waitingFragment.setCancelable(false);
        }
        waitingFragment.setArguments(args);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(waitingFragment, "waiting");
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, at the cost of losing that change if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private void dismissLoading() {
        // Does nothing if no dialog was ever created. dismissAllowingStateLoss also goes ahead
        // when the activity's state is already saved.
        if (waitingFragment != null) {
            waitingFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * 内部回调接口
     */
    public interface OnPurchaseListener {
        /**
         * In the shown callers stateSource is 52001 for success, 52002 for failure and 52003 for
         * cancel, and stateCode carries the plugin's or server's own code.
         */
        void onPurchaseSuccess(int channelId, int stateSource,
                               int stateCode, MiGamePurchase purchase);

        void onPurchaseCancel(int channelId, int stateSource, int state);

        void onPurchaseFailed(int channelId, int stateSource, int state);
    }

    /**
     * 查詢商品 回调接口
     */
    public interface OnQueryProductsListener {

        /**
         * Implemented inside queryProducts, where each callback becomes an
         * onQueryProductsCompleted call.
         */
        void onQueryProductsSuccess(int channelId,
                                    Map<String, MiGameProduct> products);

        void onQueryProductsFailed(int channelId, String errorString);
    }
}
