/*
 * Gates each purchase before payment starts: the router registers itself with the SDK's purchase
 * listeners when first created, and onPurchasePreparing then requires a stored login, a passed
 * realname check and an allowed purchase-limits reply before handing the order to PayProxy. A
 * refusal at the login, realname or limits-fetch step ends through onPayCompleted with code 52002
 * and channel -1, while a limits denial shows a protection alarm instead. Login state, channel,
 * user id and token come from SharedPreferencesUtil, so they must be stored before a purchase is
 * prepared.
 */
package com.xiaomi.mgp.sdk.plugins.helper;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.listener.PurchaseLimitsListener;
import com.xiaomi.mgp.sdk.manager.PayDataManager;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.IPurchaseListener;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.protection.OnRealnameCallback;
import com.xiaomi.mgp.sdk.plugins.protection.ProtectionManager;
import com.xiaomi.mgp.sdk.plugins.protection.RealnameProxy;
import com.xiaomi.mgp.sdk.plugins.protection.model.PurchaseLimitsModel;
import com.xiaomi.mgp.sdk.presenter.PayProxy;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CnPurchaseRouter implements IPurchaseListener {

    /**
     * Copy-on-write list, so setupRouter may add to it from any thread.
     */
    private List<Integer> supportChannels = new CopyOnWriteArrayList<Integer>();

    private static CnPurchaseRouter mInstance;//入口路由单列实例对象
    /**
     * Construction registers the router as a purchase listener, so the SDK only delivers purchase
     * events to it after getInstance has run once.
     */
    private CnPurchaseRouter(){
        MiGameSdk.getInstance().getPurchaseListeners().add(this);
    }
    public static CnPurchaseRouter getInstance(){
        if(mInstance==null){
            synchronized(CnPurchaseRouter.class){
                mInstance=new CnPurchaseRouter();
            }
        }
        return mInstance;
    }

    /**
     * Adding a channelId that is already present does nothing.
     */
    public void setupRouter(int channelId){
        if(!supportChannels.contains(channelId)){
            supportChannels.add(channelId);
        }
    }

    @Override
    public void onPurchasePreparing(final Activity ctx, final int payChannelId, final MiGameOrder order) {
        //实名认证拦截
        boolean isLogin=SharedPreferencesUtil.getInstance().getBoolean("isLogin",false);
        int userChannelId=SharedPreferencesUtil.getInstance().getInt("channelId",-1);
        // Without a stored login, or with stored channel 100, the purchase ends at once with
        // 52002.
        if(isLogin && userChannelId != 100){
            int appId= MiGameSdk.getInstance().getSdkConfigurations().getInt("appid");
            long userId=SharedPreferencesUtil.getInstance().getLong("userId",0);
            String token=SharedPreferencesUtil.getInstance().getString("token");
            // The user is rebuilt from stored preferences; userId defaults to 0 when it is
            // missing.
            MiGameUser miGameUser=new MiGameUser(appId,userChannelId,userId,"",token,"");
            RealnameProxy.getInstance().checkRealname(ctx, 2, miGameUser, new OnRealnameCallback() {
                @Override
                public void onRealnameSuccess() {
                    //支付限额查询
                    checkPurchaseLimits(ctx,payChannelId,order);
                }

                @Override
                public void onRealnameFailed() {
                    MiGameSdk.getInstance().onPayCompleted(52002,-1,null);
                }
            });
        }else{
            MiGameSdk.getInstance().onPayCompleted(52002,-1,null);
        }
    }

    @Override
    public void onPurchaseCompleted(int channelId, int code, int stateCode, String orderId) {
        // stateCode is dropped, and the arguments are passed in the order code, channel, orderId.
        MiGameSdk.getInstance().onPayCompleted(code,channelId,orderId);
    }

    private void checkPurchaseLimits(final Activity ctx, final int payChannelId, final MiGameOrder order){
        int appId=MiGameSdk.getInstance().getSdkConfigurations().getInt("appid");
        long userId=SharedPreferencesUtil.getInstance().getLong("userId",0);
        String token=SharedPreferencesUtil.getInstance().getString("token");
        // The order's money must be an integer string such as "600"; a value like "6.00" throws
        // NumberFormatException here, before any request.
        int money=Integer.parseInt(order.getMoney());
        String productId=order.getProductId();
        String productName=order.getProductName();
        String productDesc=order.getProductDesc();
        String currencyType=order.getCurrencyType();
        String platform="android";
        String ywExtension="json";

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("appid",appId);
            jsonObject.put("userId",userId);
            jsonObject.put("token",token);
            jsonObject.put("productId",productId);
            jsonObject.put("productName",productName);
            jsonObject.put("productDesc",productDesc);
            jsonObject.put("money",money);
            jsonObject.put("currencyType",currencyType);
            jsonObject.put("platform",platform);
            jsonObject.put("ywExtension",ywExtension);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every field is put and before the fetch, so it operates on the complete
        // request object.
        SignUtils.encStr(jsonObject);

        PayDataManager.getInstance().fetchPurchaseLimits(jsonObject, new PurchaseLimitsListener() {
            @Override
            public void onFetchPurchaseLimitsSuccess(boolean isAllow, JSONObject data, String errMsg) {
                if(isAllow){
                    // -1 means no specific channel was chosen: pay gets the Activity, while
                    // payChannel gets the SDK context and the chosen channel.
                    if(payChannelId==-1){
                        PayProxy.getInstance().pay(ctx,order);
                    }else{
                        PayProxy.getInstance().payChannel(MiGameSdk.getInstance().getContext(),payChannelId,order);
                    }
                }else{
                    //解析限制数据
                    PurchaseLimitsModel limitsModel=new PurchaseLimitsModel(data);
                    // The checks run in this order and only the first match shows, so a user under
                    // 8 who also exceeds the monthly total sees only the under-8 alarm.
                    if(limitsModel.getAge()<8){//弹窗拦截：未成年8岁以下
                        ProtectionManager.getInstance().startMinorPayAlarm(ctx);//不能小于8岁
                        //统计支付拦截曝光
                        Analytics.track(BeanFactory.createExpose("165.52.0.1.2457",limitsModel.getAge()));
                    }else if(limitsModel.isMonthRechargeOverstop()){//弹窗拦截：月累计充值超限
                        ProtectionManager.getInstance().startMinorPayLimitAlarm(ctx,limitsModel.getMonthRechargeAccumulative(),limitsModel.getMonthRechargeLimit(),limitsModel.getAge());//月累计充值超限
                        //统计支付拦截曝光
                        Analytics.track(BeanFactory.createExpose("165.52.0.1.2457",limitsModel.getAge()));
                    }else if(limitsModel.isSingleRechargeOverstop()){//弹窗拦截：单笔订单超限
                        ProtectionManager.getInstance().startMinorOrderAmountAlarm(ctx,limitsModel.getSingleRechargeLimit(),limitsModel.getAge());//单笔超限
                        //统计支付拦截曝光
                        Analytics.track(BeanFactory.createExpose("165.52.0.1.2457",limitsModel.getAge()));
                    }else{
                        // No alarm and no pay-completed call are made on this path; only the log
                        // line records it.
                        Log.e("MiGameSDK","支付限制数据未能匹配");
                    }
                }
            }

            @Override
            public void onFetchPurchaseLimitsFailed(int errorCode, String errorMsg) {
                // A failed fetch is treated as a refusal instead of letting the payment go ahead.
                Log.e("MiGameSDK","支付限制数据获取失败,默认无法支付");
                MiGameSdk.getInstance().onPayCompleted(52002,-1,null);
            }
        });
    }
}
