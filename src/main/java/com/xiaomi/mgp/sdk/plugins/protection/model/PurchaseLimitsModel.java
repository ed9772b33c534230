/*
 * Holds purchase-limit fields parsed once from a JSON object; the setters change only this object
 * and never the source JSON.
 */
package com.xiaomi.mgp.sdk.plugins.protection.model;

import org.json.JSONObject;

public class PurchaseLimitsModel {
    private int age;
    private boolean singleRechargeOverstop;
    private boolean monthRechargeOverstop;
    /**
     * The accumulated amount and the two limits are plain ints with no relation checked here, and
     * a value of 0 may mean either an absent key or a real zero.
     */
    private int monthRechargeAccumulative;
    private int singleRechargeLimit;
    private int monthRechargeLimit;
    private boolean allowPay;

    /**
     * Each field uses an opt getter, so a missing or unconvertible key leaves 0 or false instead
     * of throwing. Numeric and boolean strings are converted, e.g. "age":"16" gives 16 and
     * "allowPay":"true" gives true.
     */
    public PurchaseLimitsModel(JSONObject jsonObject) {
        age = jsonObject.optInt("age");
        singleRechargeOverstop = jsonObject.optBoolean("singleRechargeOverstop");
        monthRechargeOverstop = jsonObject.optBoolean("monthRechargeOverstop");
        monthRechargeAccumulative = jsonObject.optInt("monthRechargeAccumulative");
        singleRechargeLimit = jsonObject.optInt("singleRechargeLimit");
        monthRechargeLimit = jsonObject.optInt("monthRechargeLimit");
        // isAllowPay returns false when the key was absent.
        allowPay = jsonObject.optBoolean("allowPay");
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isSingleRechargeOverstop() {
        return singleRechargeOverstop;
    }

    public void setSingleRechargeOverstop(boolean singleRechargeOverstop) {
        this.singleRechargeOverstop = singleRechargeOverstop;
    }

    public boolean isMonthRechargeOverstop() {
        return monthRechargeOverstop;
    }

    public void setMonthRechargeOverstop(boolean monthRechargeOverstop) {
        this.monthRechargeOverstop = monthRechargeOverstop;
    }

    public int getMonthRechargeAccumulative() {
        return monthRechargeAccumulative;
    }

    public void setMonthRechargeAccumulative(int monthRechargeAccumulative) {
        this.monthRechargeAccumulative = monthRechargeAccumulative;
    }

    public int getSingleRechargeLimit() {
        return singleRechargeLimit;
    }

    public void setSingleRechargeLimit(int singleRechargeLimit) {
        this.singleRechargeLimit = singleRechargeLimit;
    }

    public int getMonthRechargeLimit() {
        return monthRechargeLimit;
    }

    public void setMonthRechargeLimit(int monthRechargeLimit) {
        this.monthRechargeLimit = monthRechargeLimit;
    }

    public boolean isAllowPay() {
        return allowPay;
    }

    public void setAllowPay(boolean allowPay) {
        this.allowPay = allowPay;
    }
}
