/*
 * Represents one payment analytics event tagged with the PAY name from EventType; a private
 * constructor copies tip, refTip and the result, fail reason, order id and method from a Builder,
 * while @ParamsName labels them pay_result, pay_fail_reason, order_id and pay_method.
 */
package com.peldadex.sdk.bean;

import com.peldadex.sdk.ParamsName;
import com.peldadex.sdk.analytics.EventType;

/**
 * Pay数据实体
 */

class PayBean extends BaseEntity {
    /**
     * These fields' own defaults never survive construction, because the constructor overwrites
     * each one with the builder's value.
     */
    @ParamsName("pay_result")
    private int payResult;
    @ParamsName("pay_fail_reason")
    private int payFailReason;
    @ParamsName("order_id")
    private String payOrderId = "";
    @ParamsName("pay_method")
    private int payMethod;

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public int getPayFailReason() {
        return payFailReason;
    }

    public void setPayFailReason(int payFailReason) {
        this.payFailReason = payFailReason;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    private PayBean(Builder builder) {
        setEvent(EventType.PAY.getName());
        setTip(builder.tip);
        setRefTip(builder.refTip);
        setPayResult(builder.payResult);
        setPayFailReason(builder.payFailReason);
        setPayOrderId(builder.payOrderId);
        setPayMethod(builder.payMethod);
    }

    static final class Builder {
        private String tip = "";
        /**
         * Without a default, refTip is null on the bean unless set, while tip and payOrderId start
         * empty.
         */
        private String refTip;
        /**
         * Unset numeric fields stay at -9999; BeanFactory.createOrder(tip, payResult, orderId)
         * also passes -9999 as the fail reason explicitly, so it matches this default, and leaves
         * payMethod at -9999.
         */
        private int payResult = -9999;
        private int payFailReason = -9999;
        private String payOrderId = "";
        private int payMethod = -9999;

        public Builder() {
        }

        public Builder setTip(String val) {
            tip = val;
            return this;
        }

        public Builder setRefTip(String val) {
            refTip = val;
            return this;
        }

        public Builder setPayResult(int val) {
            payResult = val;
            return this;
        }

        public Builder setPayFailReason(int val) {
            payFailReason = val;
            return this;
        }

        public Builder setPayOrderId(String val) {
            payOrderId = val;
            return this;
        }

        public Builder setPayMethod(int val) {
            payMethod = val;
            return this;
        }

        public PayBean build() {
            return new PayBean(this);
        }
    }
}
