/*
 * Sends a payment through the Alipay SDK and turns its outcome into calls on the purchase
 * callback. pay stores the activity and callback in fields, then starts a worker thread that reads
 * the "body" entry of the order's extension JSON, calls PayTask.payV2 and posts the returned map
 * to payHandler. handleMessage wraps that map in AliResult and picks success, cancel or failure
 * from its resultStatus. The callback is held in one field, so a second pay call made before the
 * first result arrives replaces the callback that will receive that result.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.plugins.helper.CnPurchaseRouter;
import com.xiaomi.mgp.sdk.presenter.PayProxy;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPay implements IPay{

    private Activity mActivity ;

    private static final int SDK_PAY_FLAG = 1810;

    private OnPurchasePayCallback  onPurchasePayCallback  ;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * results posted from the pay thread are handled there; the annotation silences the lint
     * warning about an inner Handler holding the outer instance.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // msg.obj is the map payV2 returned; AliResult also accepts null and then leaves every
            // field null.
            Map<String,String> resultMap = (Map<String,String>) msg.obj;
            AliResult payResult = new AliResult(resultMap);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // Status "9000" is success, an empty string is cancel (510053), and anything else
            // fails (510052); a null status, as when the key is absent, fails both
            // TextUtils.equals checks and lands in the failure branch.
            if (TextUtils.equals(resultStatus, "9000") && onPurchasePayCallback != null) {
                onPurchasePayCallback.onPaymentSuccess(11,new JSONObject(),"");
            } else if (TextUtils.equals(resultStatus, "") && onPurchasePayCallback != null) {
                onPurchasePayCallback.onPaymentCancel(11,510053,"alipay cancel");
            } else {
                if (onPurchasePayCallback != null) {
                    onPurchasePayCallback.onPaymentFailed(11,510052,"alipay failed");
                }
            }
        };
    };

    @Override
    public void init(Activity context, SDKConfigurations params) {
        Log.d("MiGameSDK", "alipay call init success");
        // Registers the same channel number, 11, that every callback in payHandler reports.
        CnPurchaseRouter.getInstance().setupRouter(11);
    }

    @Override
    public void pay(Activity activity, final MiGameOrder miGameOrder, OnPurchasePayCallback onPurchasePayCallback) {
        // Both fields are read later: mActivity by the pay thread, and the callback by payHandler.
        this.mActivity = activity;
        this.onPurchasePayCallback = onPurchasePayCallback;
        // payV2 blocks until the user finishes, so it runs on its own thread. Its result comes
        // back through payHandler.
        Runnable payRunnable = new Runnable(){
            @Override
            public void run()
            {
                String orderInfo = null;
                try {
                    // If the extension is not valid JSON or has no "body" key, the exception is
                    // printed and orderInfo stays null, which is still passed to payV2.
                    orderInfo = (new JSONObject(miGameOrder.getExtension())).getString("body");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PayTask aliPay = new PayTask(mActivity);
                Map<String, String> result = aliPay.payV2(orderInfo, true);
                // The result map is handed back through a Message so that payHandler processes it
                // on its own looper thread instead of this worker thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void queryProducts(Activity activity, List<String> skuList, PayProxy.OnQueryProductsListener listener) {
        Log.d("MiGameSDK", "alipay call queryProducts success");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "alipay call onActivityResult success");
    }

    @Override
    public void onDestroy() {
        Log.d("MiGameSDK", "alipay call onDestroy success");
    }

    private static class AliResult {
        private String resultStatus;
        private String result;
        private  String memo;

        /**
         * Only the keys resultStatus, result and memo are copied; any other keys in the map are
         * ignored.
         */
        public AliResult(Map<String,String> rawResult)
        {
            if (rawResult != null)
            {
                for (String key : rawResult.keySet())
                {
                    if (TextUtils.equals(key, "resultStatus"))
                        resultStatus = rawResult.get(key);
                    else if (TextUtils.equals(key, "result"))
                        result = rawResult.get(key);
                    else if(TextUtils.equals(key,"memo"))
                        memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString()
        {
            return "resultStatus={"+resultStatus+"};memo={"+memo+"};result={"+result+"}";
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }
        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }
}
