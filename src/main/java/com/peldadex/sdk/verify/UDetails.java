/*
 * Holds a user's account details as text, read from a JSON object: creation time, total payment
 * amount, last login time and first and last payment times. The constructor fills every field
 * once; the getters and setters then read or replace the stored strings without checking them.
 */
package com.peldadex.sdk.verify;

import org.json.JSONObject;

public class UDetails {
    private String createTime;/* 注册或创建时间*/
    private String allPayMoney;/* 累计充值金额*/
    private String lastLoginTime;/* 上次登录时间*/
    private String lastPayTime;/* 最后一次充值时间*/
    private String firstPayTime;/* 第一次充值时间*/

    /**
     * Each key is read with optString, so a missing key leaves an empty string rather than null; a
     * null argument throws NullPointerException.
     */
    public UDetails(JSONObject jsonObject){
        createTime = jsonObject.optString("createTime");
        // The amount stays as the text received and is never parsed as a number.
        allPayMoney = jsonObject.optString("allPayMoney");
        lastLoginTime = jsonObject.optString("lastLoginTime");
        lastPayTime = jsonObject.optString("lastPayTime");
        firstPayTime = jsonObject.optString("firstPayTime");
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Setters accept any string, including null, and replace the value read from JSON.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAllPayMoney() {
        return allPayMoney;
    }

    public void setAllPayMoney(String allPayMoney) {
        this.allPayMoney = allPayMoney;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getLastPayTime() {
        return lastPayTime;
    }

    public void setLastPayTime(String lastPayTime) {
        this.lastPayTime = lastPayTime;
    }

    public String getFirstPayTime() {
        return firstPayTime;
    }

    public void setFirstPayTime(String firstPayTime) {
        this.firstPayTime = firstPayTime;
    }
}
