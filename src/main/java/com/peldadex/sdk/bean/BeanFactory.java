package com.peldadex.sdk.bean;

/**
 * 用于外部统计的数据实体类创建
 */

public class BeanFactory {

    /**
     *
     * @param tip tip事件
     * @param loginResult 登录结果
     * @param loginFailReason 失败原因
     */
    public static BaseEntity createLogin(String tip, int loginResult, int loginFailReason, int loginMethod){
        // The int fail reason becomes decimal text, so 3 is stored as "3". The String overload
        // below passes its text through unchanged.
        return new LoginBean.Builder()
                .setTip(tip)
                .setLoginFailReason("" + loginFailReason)
                .setLoginResult(loginResult)
                .setLoginMethod(loginMethod)
                .build();
    }

    /**
     *
     * @param tip tip事件
     * @param loginResult 登录结果
     * @param loginFailReason 失败原因
     */
    public static BaseEntity createLogin(String tip, int loginResult, String loginFailReason, int loginMethod){
        return new LoginBean.Builder()
                .setTip(tip)
                .setLoginFailReason(loginFailReason)
                .setLoginResult(loginResult)
                .setLoginMethod(loginMethod)
                .build();
    }

    /**
     *
     * @param tip tip事件
     * @param loginResult 登录结果
     * @param loginFailReason 失败原因
     */
    public static BaseEntity createLogin(String tip, int loginResult, int loginFailReason){
        // No login method is given, so the bean keeps the builder default of -9999.
        return new LoginBean.Builder()
                .setTip(tip)
                .setLoginFailReason(""+loginFailReason)
                .setLoginResult(loginResult)
                .build();
    }

    /**
     *
     * @param tip tip事件
     * @param loginResult 登录结果
     * @param loginFailReason 失败原因
     */
    public static BaseEntity createLogin(String tip, int loginResult, String loginFailReason){
        return new LoginBean.Builder()
                .setTip(tip)
                .setLoginFailReason(loginFailReason)
                .setLoginResult(loginResult)
                .build();
    }

    /**
     *
     * @param tip tip事件
     */
    public static BaseEntity createLogin(String tip){
        // Login result and method stay -9999, the fail reason stays "" and refTip stays null. No
        // factory method here ever sets refTip.
        return new LoginBean.Builder()
                .setTip(tip)
                .build();
    }

    /**
     *
     * @param tip tip事件
     */
    public static BaseEntity createLogin(String tip, int loginMethod){
        // Login result stays -9999 and the fail reason stays "".
        return new LoginBean.Builder()
                .setTip(tip)
                .setLoginMethod(loginMethod)
                .build();
    }

    /**
     *
     * @param tip tip事件
     * @param payResult 支付结果
     * @param payFailReason 失败原因
     * @param orderId 订单号
     */
    public static BaseEntity createOrder(String tip, int payResult, int payFailReason, String orderId, int method){
        return new PayBean.Builder()
                .setTip(tip)
                .setPayResult(payResult)
                .setPayFailReason(payFailReason)
                .setPayOrderId(orderId)
                .setPayMethod(method)
                .build();
    }

    /**
     *
     * @param tip tip事件
     * @param payResult 支付结果
     * @param payFailReason 失败原因
     * @param orderId 订单号
     */
    public static BaseEntity createOrder(String tip, int payResult, int payFailReason, String orderId){
        return new PayBean.Builder()
                .setTip(tip)
                .setPayResult(payResult)
                .setPayFailReason(payFailReason)
                .setPayOrderId(orderId)
                .build();
    }

    /**
     *
     * @param tip tip事件
     * @param payResult 支付结果
     * @param orderId 订单号
     */
    public static BaseEntity createOrder(String tip, int payResult, String orderId){
        // -9999 is passed as the fail reason, which is the same value PayBean.Builder uses when
        // none is set. The pay method also stays -9999.
        return createOrder(tip, payResult, -9999, orderId);
    }

    /**
     *
     * @param tip tip事件
     */
    public static BaseEntity createOrder(String tip){
        // The other fields keep the builder defaults: -9999 for result, fail reason and method,
        // and "" for the order id.
        return new PayBean.Builder()
                .setTip(tip)
                .build();
    }

    /**
     *
     * @param tip tip事件
     * @param payMethod 支付方式
     */
    public static BaseEntity createOrder(String tip, int payMethod){
        return new PayBean.Builder()
                .setTip(tip)
                .setPayMethod(payMethod)
                .build();
    }

    /**
     *
     * @param tip tip事件
     * @param type 值对应类型
     */
    public static BaseEntity createView(String tip, int type){
        // The type stays -9999 when not given, as in the single-argument overload below.
        return new ViewBean.Builder()
                .setTip(tip)
                .setType(type)
                .build();
    }

    /**
     *
     * @param tip tip事件
     */
    public static BaseEntity createView(String tip){
        return new ViewBean.Builder()
                .setTip(tip)
                .build();
    }

    /**
     *
     * @param tip tip事件
     * @param type 值对应的类型
     */
    public static BaseEntity createExpose(String tip, int type){
        return new ExposeBean.Builder()
                .setTip(tip)
                .setType(type)
                .build();
    }

    /**
     *
     * @param tip tip事件
     */
    public static BaseEntity createExpose(String tip){
        return new ExposeBean.Builder()
                .setTip(tip)
                .build();
    }

    /**
     *
     * @param tip tip事件
     * @param method 描述value
     */
    public static BaseEntity createClick(String tip, String method){
        // A null method replaces the builder's "" and is stored as null.
        return new ClickBean.Builder()
                .setTip(tip)
                .setMethod(method)
                .build();
    }

    /**
     *
     * @param tip tip事件
     * @param method 描述value
     */
    public static BaseEntity createClick(String tip, int method){
        // The int method becomes decimal text, so 2 is stored as "2".
        return new ClickBean.Builder()
                .setTip(tip)
                .setMethod(""+method)
                .build();
    }

    /**
     *
     * @param tip tip事件
     */
    public static BaseEntity createClick(String tip){
        // The method stays "" because the builder default is kept.
        return new ClickBean.Builder()
                .setTip(tip)
                .build();
    }
}
