/*
 * Feeds analytics events to ReportSDK and ReportUtils on behalf of PeldaDexSDK. onInit builds
 * ReportConfigs entirely from PeldaDexSDK settings and stores the session ID returned by the init
 * callback under the "pointSession" preference. Register and login reports first set a "u8userid"
 * extra parameter on ReportSDK so the user ID travels with them. Several hooks only log, and
 * isSupportMethod returns false for every name.
 */
package com.peldadex.sdk;

import android.app.Application;

import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.utils.SharedPreferenceUtil;
import com.peldadex.sdk.verify.UToken;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OSDKPoint implements IPoint {

    /**
     * 埋点初始化
     */
    public void onInit() {
        Log.d("PeldaDexSDK", "start call onInit");
        Application application = PeldaDexSDK.getInstance().getApplication();
        String appID = String.valueOf(PeldaDexSDK.getInstance().getAppID());
        String appKey = PeldaDexSDK.getInstance().getAppKey();
        ReportConfigs configs = new ReportConfigs.Builder(appID, appKey)
                .setAppPriKey(PeldaDexSDK.getInstance().getAppPrikey())  // 用于自定义加密
                .setAppPubKey(PeldaDexSDK.getInstance().getAppPubkey())
                .setAppVersion(PeldaDexSDK.getInstance().getSDKVersionCode()) // 用于区分不同的App版本
                .setChannelId(PeldaDexSDK.getInstance().getCurrChannel()) // 用于区分不同的渠道
                .setSubChannelId(PeldaDexSDK.getInstance().getSubChannel()) // 用于区分不同的子渠道
                .setChannelDesc(PeldaDexSDK.getInstance().getChannelConfigDescId()) // 渠道描述
                .setReportAppId(String.valueOf(PeldaDexSDK.getInstance().getOneTrackAppId())) //数据分析平台的App ID
                .setReportAppKey(PeldaDexSDK.getInstance().getOneTrackChannel()) //数据分析平台的AppKey
                .setType(ReportConfigs.ReportType.Report_advertise_event)
                .create();

        // The session ID is written to preferences only when this callback fires, not when init
        // returns.
        ReportSDK.getInstance().init(application, configs, new ReportSDK.OnReportInitCallback() {
            @Override
            public void onReportConfigsInited(int channelCode,String sessionID,String msgText) {
                com.peldadex.sdk.log.Log.e("PeldaDexSDK", "ReportSDK callback asyn channelCode-->" + channelCode);
                com.peldadex.sdk.log.Log.e("PeldaDexSDK", "ReportSDK callback asyn session-->" + sessionID);
                // The preference store is opened with PeldaDexSDK's context rather than the
                // Application passed to init.
                SharedPreferenceUtil.getInstance(PeldaDexSDK.getInstance().getContext()).putString("pointSession",sessionID);
            }
        });
    }

    /**
     * 注册结束
     *
     * @param token U8token
     * @param isSuc 是否成功
     */
    public void onRegister(UToken token, boolean isSuc) {
        Log.d("PeldaDexSDK", "OSDKPoint start call onRegister");
        // With a null token nothing is reported at all; isSuc alone never triggers a register
        // event.
        if (token != null) {
            String userID = token.getUserID();
            Map<String, Object> extraParams = new HashMap<>();
            // u8userid is set on ReportSDK before the report so the register event carries it.
            extraParams.put("u8userid", userID);
            ReportSDK.getInstance().setExtraParams(extraParams);
            ReportUtils.reportRegister(token.getUserID(), isSuc, null);
        }
    }

    /**
     * 开始认证
     */
    public void onLoginStart() {
        Log.d("PeldaDexSDK", "OSDKPoint start call onLoginStart");
    }

    /**
     * 认证结束
     *
     * @param token U8token
     * @param isSuc 是否成功
     */
    public void onLoginFinished(UToken token, boolean isSuc) {
        Log.d("PeldaDexSDK", "OSDKPoint start call onLoginFinished");
        String userID = null;
        // Unlike onRegister, this always reports. A null or unsuccessful token leaves userID null,
        // so u8userid maps to null (HashMap accepts that) and the login is reported with a null
        // ID.
        if(token != null && token.isSuc()){
            userID = token.getUserID();
        }
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("u8userid", userID);
        ReportSDK.getInstance().setExtraParams(extraParams);
        ReportUtils.reportLogin(userID, isSuc, null);
    }

    /**
     * Both link hooks only log; nothing is sent to ReportSDK.
     */
    public void onLinkUser(String userId) {
        Log.d("PeldaDexSDK", "OSDKPoint start call onLinkUser");
    }

    public void onLinkUserFinished(UToken token, boolean isSuc) {
        Log.d("PeldaDexSDK", "OSDKPoint start call onLinkUser");
    }

    /**
     * 开始创建订单
     */
    public void onPurchaseStart() {
        Log.d("PeldaDexSDK", "OSDKPoint start call onPurchaseStart");
    }

    /**
     * 订单创建结束
     */
    public void onPurchaseFinished(PayParams payData, boolean isSuc) {
        Log.d("PeldaDexSDK", "OSDKPoint start call onPurchaseFinished");
        BigDecimal bd1 = new BigDecimal(Double.toString(payData.getPrice()));			//要转换的金额
        BigDecimal bd2 = new BigDecimal(Integer.toString(100)); 	//固定的分为单位转换公式参数
        // Same conversion as OSDK.pay: 6.48 becomes "6.48" times 100, which is 648, with any
        // leftover fraction truncated by intValue.
        int money = bd1.multiply(bd2).intValue();
        // The purchase is reported with isSuc exactly as given, so a failure carries the same
        // order fields as a success.
        ReportUtils.reportPurchase(payData.getProductDesc(), payData.getProductName(), payData.getProductId(), payData.getBuyNum(), "sdk", payData.getCurrencyType(), money, payData.getOrderID(), isSuc, null);
    }

    /**
     * 登出
     */
    public void onLogout() {
        Log.d("PeldaDexSDK", "OSDKPoint start call onLogout");
        ReportUtils.reportQuit();
    }

    /**
     * 自定义埋点
     *
     * @param action
     * @param params
     */
    public void reportCustom(String action, JSONObject params) {
        Log.d("PeldaDexSDK", "OSDKPoint start call reportCustom");
        ReportUtils.reportCustom(action, params);
    }

    /**
     * 暂停公用于统计时长
     */
    public void onPause() {
        Log.d("PeldaDexSDK", "OSDKPoint start call onPause");
        ReportSDK.getInstance().onPause();
    }

    /**
     * 继续 公用于统计时长
     */
    public void onResume() {
        Log.d("PeldaDexSDK", "OSDKPoint start call onResume");
        ReportSDK.getInstance().onResume();
    }

    public void onDestroy() {
        Log.d("PeldaDexSDK", "OSDKPoint start call onDestory");
        ReportSDK.getInstance().onDestroy();
    }

    /**
     * 检查方法是否支持
     *
     * @param method 方法名
     * @return 是否支持
     */
    public boolean isSupportMethod(String method) {
        // Returns false for any name, whereas the pay and share adapters check a list.
        return false;
    }
}
