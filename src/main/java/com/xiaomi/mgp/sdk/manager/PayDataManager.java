/*
 * Sends the SDK's payment requests to the server and keeps a local record of paid orders until the
 * server accepts their receipts. The request methods that build their own body add the configured
 * appid, a timestamp and a nonce, pass it to SignUtils.encStr, then post it with HttpSender and
 * turn the reply into calls on the caller's listener. validateReceipt updates the records held by
 * DBManagerOperation: reply code 1 deletes the order's record, while any other reply or a failed
 * request raises its try count. autoSendPaySuccessRecord replays every record the database query
 * returns through validateReceipt.
 */
package com.xiaomi.mgp.sdk.manager;

import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.db.DBManagerOperation;
import com.xiaomi.mgp.sdk.listener.PurchaseLimitsListener;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.HttpSender;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDataManager {

    /**
     * Shared instance, created on first use; getInstance tests it once outside and once inside the
     * class lock, so only the first callers take the lock.
     */
    private static PayDataManager mInstance;
    public static PayDataManager getInstance() {
        if (mInstance == null) {
            synchronized (PayDataManager.class) {
                if(mInstance == null) {
                    mInstance = new PayDataManager();
                }
            }
        }
        return mInstance;
    }

    /** 创建订单回调接口 */
    public interface OnCreateOrderListener {
        void onCreateOrderSuccess(int channelId, JSONObject extension, String desc);
        void onCreateOrderFailed(int channelId, String error);
    }

    public interface OnValidateReceiptListener {
        void onValidateReceiptFinished(int channelId, int code, String desc);
    }

    public interface OnQueryOrderListener {
        void onQueryOrderFinished(int channelId, int code, String orderid, String desc);
    }

    /**
     * 获取支付限制数据
     * @param json       发送的数据
     * @param limitsListener 请求回调
     */
    public void fetchPurchaseLimits(JSONObject json, final PurchaseLimitsListener limitsListener) {
        // The caller's JSON is posted unchanged, with no appid, timestamp or signing added here,
        // so the caller must supply a complete body. allowPay is read with optBoolean, so a reply
        // without that key reports false.
        HttpSender.sendAsyncPost(UrlPath.getInstance().queryPurchaseLimits(), json, new HttpListener() {
            @Override
            public void onSuccess(int ret, JSONObject extension, String msg) {
                Log.d("MiGameSDK", "支付限制数据请求成功 -->" + extension.toString());
                limitsListener.onFetchPurchaseLimitsSuccess(extension.optBoolean("allowPay"), extension, msg);
            }

            @Override
            public void onFailed(int ret, String msg) {
                Log.d("MiGameSDK", "支付限制数据请求失败 -->" + msg);
                limitsListener.onFetchPurchaseLimitsFailed(ret, msg);
            }
        });
    }

    /**
     * 获取MiGameOrderId
     * @param channelId           支付渠道
     * @param order               订单信息
     * @param listener            请求回调
     */
    public void createOrder(final int channelId, MiGameOrder order, final OnCreateOrderListener listener){

        //Send POST DATA
        JSONObject postDatas = new JSONObject();
        long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
        // userId falls back to 0 when none is stored, for example after
        // UserDataManager.clearUserData.
        long userId = SharedPreferencesUtil.getInstance().getLong("userId",0);
        // extension is sent as an empty object; nothing in this method fills it.
        JSONObject extension = new JSONObject();
        try {
            postDatas.put("appid", appid);
            postDatas.put("channelId", channelId);
            postDatas.put("userId", userId);
            postDatas.put("productId", order.getProductId());
            postDatas.put("productName", order.getProductName());
            postDatas.put("productDesc", order.getProductDesc());
            postDatas.put("money", order.getMoney());
            postDatas.put("currencyType", order.getCurrencyType());
            postDatas.put("cpOrderId", order.getCpOrderId());
            postDatas.put("cpTransparent", order.getCpTransparent());
            postDatas.put("timestamp",StampUtils.timestamp());
            postDatas.put("nonce",StampUtils.randstamp(UrlPath.getInstance().createOrder()));
            postDatas.put("extension", extension);
            // Signing runs after every field is in place, so a field added below this line would
            // not be covered by it. If any put throws, the remaining fields and the signing are
            // skipped, but the request below is still sent.
            SignUtils.encStr(postDatas);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpSender.sendAsyncPost(UrlPath.getInstance().createOrder(), postDatas, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject extension, String msg) {
                // The channelId handed back is the caller's own, not one read from the reply.
                listener.onCreateOrderSuccess(channelId,extension,msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onCreateOrderFailed(channelId, msg);
            }
        });
    }


    /**
     * 订单校验
     * @param channelId    支付渠道
     * @param postJsonData 需要提交的数据 (organized by sdk)
     * @param listener     请求回调
     */
    public void validateReceipt(final int channelId, final JSONObject postJsonData, final OnValidateReceiptListener listener){

        long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");

        try {
            // Copying through a string round-trip means the appid, channelId, timestamp, nonce and
            // whatever encStr adds go only into requestData. postJsonData stays as given, so a
            // record replayed later gets a fresh timestamp and nonce.
            JSONObject requestData = new JSONObject(postJsonData.toString());
            requestData.put("appid",appid);
            requestData.put("channelId", channelId);
            requestData.put("timestamp", StampUtils.timestamp());
            requestData.put("nonce", StampUtils.randstamp(UrlPath.getInstance().validateReceipt()));
            SignUtils.encStr(requestData);

            String orderidTemp = null;
            try {
                // orderId comes from the caller's data. If it is missing, orderid stays null and
                // the record calls below receive null, but the request is still sent.
                orderidTemp = postJsonData.getString("orderId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String orderid = orderidTemp;

            HttpSender.sendAsyncPost(UrlPath.getInstance().validateReceipt(), requestData, new HttpListener() {
                @Override
                public void onSuccess(int code, JSONObject extension, String msg) {
                    Log.d("MiGameSDK", "PayDataManager - validateReceipt -->" + extension);
                    try {
                        // Only reply code 1 removes the stored record. Any other code keeps it and
                        // raises its try count, so later replays can pick it up.
                        if (code == 1) {
                            PayDataManager.getInstance().deletePaySuccessRecordByOrderid(orderid);
                        } else {
                            PayDataManager.getInstance().updatePaySuccessRecordTryCount(orderid);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 510057 is reported for any server reply, whether or not the record was
                    // deleted.
                    listener.onValidateReceiptFinished(channelId, 510057, "validate receipt success");
                }

                @Override
                public void onFailed(int code, String msg) {
                    try {
                        // A failed request also keeps the record and raises its try count before
                        // 510058 is reported.
                        PayDataManager.getInstance().updatePaySuccessRecordTryCount(orderid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    listener.onValidateReceiptFinished(channelId, 510058, "validate receipt failed");
                }
            });
        } catch (JSONException e) {
            // If building requestData throws, nothing is sent and the listener is never called.
            e.printStackTrace();
        }
    }


    public void queryOrder(final int channelId, final String orderid, final OnQueryOrderListener listener) {

        // One analytics event is tracked before the request, with -9999 in both numeric arguments
        // and the caller's orderid and channelId.
        Analytics.track(BeanFactory.createOrder("165.64.3.1.2504", -9999, -9999, orderid, channelId));

        long appid = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
        long userId = SharedPreferencesUtil.getInstance().getLong("userId",0);
        JSONObject json = new JSONObject();
        try {
            json.put("appid",appid);
            json.put("userId", userId);
            json.put("orderId",orderid);
            json.put("channelId",channelId);
            json.put("timestamp", StampUtils.timestamp());
            json.put("nonce", StampUtils.randstamp(UrlPath.getInstance().queryOrder()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Signing sits outside the try, so it runs even if a put above failed.
        SignUtils.encStr(json);

        HttpSender.sendAsyncPost(UrlPath.getInstance().queryOrder(), json, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject extension, String msg) {
                // state is 0 when absent. Only state 3 is reported as 510054; every other value,
                // including a missing state, gives 510056. The listener gets the channelId and
                // orderId echoed in the reply (0 and "" if absent), while the analytics calls use
                // the caller's values.
                int state = extension.optInt("state");
                int queryChannelId = extension.optInt("channelId");
                String queryOrderid = extension.optString("orderId");

                if(state == 3){
                    // listener may be null in this method; each callback path checks it before
                    // calling.
                    if (listener != null) {
                        listener.onQueryOrderFinished(queryChannelId, 510054, queryOrderid, "[success]");
                    }
                    Analytics.track(BeanFactory.createOrder("165.64.3.1.2505", 0, 510054, orderid, channelId));
                } else{
                    if (listener != null) {
                        listener.onQueryOrderFinished(queryChannelId, 510056, queryOrderid, "[unknown]");
                    }

                    // Here the raw state is passed where the success branch passes 510054.
                    Analytics.track(BeanFactory.createOrder("165.64.3.1.2505", 2, state, orderid, channelId));
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // 订单查询失败
                if (listener != null) {
                    // On request failure, the caller's own channelId and orderid are returned with
                    // 510055.
                    listener.onQueryOrderFinished(channelId, 510055, orderid, "[failed]");
                }

                Analytics.track(BeanFactory.createOrder("165.64.3.1.2505", 1, 510055, orderid, channelId));
            }
        });

    }

    /**
     * Stores the order's receipt data through DBManagerOperation; validateReceipt later deletes it
     * or raises its try count by orderId.
     */
    public void recordPaySuccess(String orderId, int channelId, JSONObject postJson) {
        DBManagerOperation.recordPaySuccess(orderId, channelId, postJson);
    }

    public void deletePaySuccessRecordByOrderid(String orderid) {
        DBManagerOperation.deletePaySuccessRecordByOrderid(orderid);
    }

    /**
     * Only the callbacks in validateReceipt call this, through getInstance.
     */
    private void updatePaySuccessRecordTryCount(String orderid) {
        DBManagerOperation.updatePaySuccessRecordTryCount(orderid);
    }

    public void autoSendPaySuccessRecord() {
        // Each record is replayed with an empty listener, so its outcome shows only as the
        // deletion or try-count update done inside validateReceipt. A null or non-numeric
        // channel_id, or unparsable post_json, throws; that record is skipped and the loop goes
        // on. The requests are asynchronous, so this returns before any reply arrives.
        ArrayList<Map<String, String>> records = DBManagerOperation.queryAllSendPaySuccessRecord();

        for (Map<String, String> record : records) {
            String channelId = record.get("channel_id");
            String postJson = record.get("post_json");
            String orderid = record.get("order_id");

            try {
                validateReceipt(Integer.parseInt(channelId), new JSONObject(postJson), new OnValidateReceiptListener() {
                    @Override
                    public void onValidateReceiptFinished(int channelId, int code, String desc) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The order-state helpers below pass orderId and stateCode straight to DBManagerOperation.
     */
    public void saveOrderCreated(String orderId, int stateCode) {
        DBManagerOperation.saveOrderCreated(orderId, stateCode);
    }

    public void updateOrderRecord(String orderId, int stateCode){
        DBManagerOperation.updateOrderRecord(orderId, stateCode);
    }

    public void deleteOrderRecord(String orderId) {
        DBManagerOperation.deleteOrderRecord(orderId);
    }
}
