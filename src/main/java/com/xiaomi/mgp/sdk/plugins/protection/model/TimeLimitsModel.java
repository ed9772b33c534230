/*
 * Holds time-limit fields parsed once from a JSON object; the setters change only this object and
 * never the source JSON.
 */
package com.xiaomi.mgp.sdk.plugins.protection.model;

import org.json.JSONObject;

public class TimeLimitsModel {
    private int fatigueRemindStatus;
    private int todayRemainTime;
    private int todayAllTime;
    private String restBeginTime;
    private String restEndTime;
    private int nearBeginTime;

    /**
     * Int fields default to 0 when missing or unconvertible, so a todayRemainTime of 0 cannot be
     * told apart from an absent key.
     */
    public TimeLimitsModel(JSONObject jsonObject) {
        fatigueRemindStatus = jsonObject.optInt("fatigueRemindStatus");
        todayRemainTime = jsonObject.optInt("todayRemainTime");
        todayAllTime = jsonObject.optInt("todayAllTime");
        // The rest times are kept as raw strings without any parsing. optString turns a missing
        // key into an empty string, and a number such as 22 becomes "22".
        restBeginTime = jsonObject.optString("restBeginTime");
        restEndTime = jsonObject.optString("restEndTime");
        nearBeginTime = jsonObject.optInt("nearBeginTime");
    }

    public int getFatigueRemindStatus() {
        return fatigueRemindStatus;
    }

    public void setFatigueRemindStatus(int fatigueRemindStatus) {
        this.fatigueRemindStatus = fatigueRemindStatus;
    }

    public int getTodayRemainTime() {
        return todayRemainTime;
    }

    public void setTodayRemainTime(int todayRemainTime) {
        this.todayRemainTime = todayRemainTime;
    }

    public int getTodayAllTime() {
        return todayAllTime;
    }

    public void setTodayAllTime(int todayAllTime) {
        this.todayAllTime = todayAllTime;
    }

    public String getRestBeginTime() {
        return restBeginTime;
    }

    public void setRestBeginTime(String restBeginTime) {
        this.restBeginTime = restBeginTime;
    }

    public String getRestEndTime() {
        return restEndTime;
    }

    public void setRestEndTime(String restEndTime) {
        this.restEndTime = restEndTime;
    }

    public int getNearBeginTime() {
        return nearBeginTime;
    }

    public void setNearBeginTime(int nearBeginTime) {
        this.nearBeginTime = nearBeginTime;
    }
}
