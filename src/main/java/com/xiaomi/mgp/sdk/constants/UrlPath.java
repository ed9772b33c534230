/*
 * Builds the full request URLs for the SDK's user, order, payment, real-name and anti-addiction
 * server endpoints from one shared base address. A single lazily created instance holds the base,
 * which setBaseUrl must supply before any endpoint method is called, since each method appends its
 * fixed relative path to whatever base is stored at that moment.
 */
package com.xiaomi.mgp.sdk.constants;

/**
 * 拼接网络请求URL地址
 */
public class UrlPath {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UrlPath mInstance;
    /**
     * Null until setBaseUrl runs. The relative paths have no leading slash, so the base is
     * expected to end with '/': a base ending in 'api/' makes login() return '...api/user/login'.
     */
    private String baseurl;

    private UrlPath() {

    }

    public static UrlPath getInstance() {
        if (mInstance == null) {
            mInstance = new UrlPath();
        }
        return mInstance;
    }

    public String getBaseUrl() {
        return baseurl;
    }

    public void setBaseUrl(String baseUrl) {
        baseurl = baseUrl;
    }

    /**
     * 判断设备能否使用游客模式登录接口
     */
    public String canTouristLogin() {
        return baseurl + "user/canTouristLogin";
    }

    /**
     * 游客模式登录接口
     */
    public String touristLogin() {
        return baseurl + "user/touristLogin";
    }

    /**
     * 游客模式登录绑定接口
     */
    public String touristBind() {
        return baseurl + "user/touristBind";
    }

    /**
     * 判断游客模式账户是否绑定接口
     */
    public String queryAccountBind() {
        return baseurl + "user/queryAccountBind";
    }

    /**
     * 游客账号转平台账号
     */
    public String platformAccountBind() {
        return baseurl + "user/platformAccountBind";
    }

    /**
     * 通过各个渠道的token登录客户端的接口
     */
    public String login() {
        return baseurl + "user/login";
    }

    /**
     * 发起订单支付的接口
     */
    public String createOrder() {
        return baseurl + "order/createOrder";
    }

    /**
     * 调用订单查询接口
     */
    public String queryOrder() {
        return baseurl + "order/queryOrder";
    }

    /**
     * Google支付订单验证
     */
    public String validateReceipt() {
        return baseurl + "pay/googlepay/validateReceipt";
    }

    /**
     * 获取实名认证配置
     */
    public String fetchRealnameStrategy() {
        return baseurl + "game/queryGameRealnameConfig";
    }

    /**
     * 实名制状态查询
     */
    public String queryRealnameState() {
        return baseurl + "user/queryUserRealname";
    }

    /**
     * 查询额度
     */
    public String queryPurchaseLimits() {
        return baseurl + "order/rechargeLimitCheck";
    }


    /**
     * 更新防沉迷信息
     */
    public String updateProtectionInfo() {
        return baseurl + "fatigue/updateUserStatus";
    }
}
