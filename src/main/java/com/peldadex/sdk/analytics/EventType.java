/*
 * Fixed set of five event kinds, each mapped to the lowercase event name that getName returns.
 */
package com.peldadex.sdk.analytics;

/**
 * 统计事件类型，getName 为上报的事件名
 */
public enum EventType {
    CLICK("click"),
    EXPOSE("expose"),
    VIEW("view"),
    LOGIN("login"),
    PAY("pay");

    private final String name;

    EventType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
