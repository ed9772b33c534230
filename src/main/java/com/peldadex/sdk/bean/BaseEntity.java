/*
 * Base class for analytics entities: event holds the event name, and tip and refTip are reported
 * as parameters named by their annotations. Subclasses add fields that Analytics reads by
 * reflection.
 */
package com.peldadex.sdk.bean;

import com.peldadex.sdk.ParamsName;

/**
 * 统计实体的公共字段。event 是事件名，其余字段由 Analytics 作为事件参数上报。
 */
public class BaseEntity {

    /**
     * Read by Analytics.track as the event name and left out of the parameters.
     */
    private String event;

    @ParamsName("tip")
    private String tip;

    /**
     * Reported under the name ref_tip rather than the field name.
     */
    @ParamsName("ref_tip")
    private String refTip;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getRefTip() {
        return refTip;
    }

    public void setRefTip(String refTip) {
        this.refTip = refTip;
    }
}
