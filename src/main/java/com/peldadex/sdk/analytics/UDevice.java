/*
 * Immutable record of collected device details. Each field is set once in the constructor, and
 * toString is the only way the values are read back out.
 */
package com.peldadex.sdk.analytics;

/**
 * 采集到的设备信息，取不到的项为采集时给定的默认值
 */
public class UDevice {

    private final String model;
    private final String manufacturer;
    private final String osVersion;
    private final String androidId;
    private final String network;

    public UDevice(String model, String manufacturer, String osVersion, String androidId, String network) {
        this.model = model;
        this.manufacturer = manufacturer;
        this.osVersion = osVersion;
        this.androidId = androidId;
        this.network = network;
    }

    @Override
    public String toString() {
        // Missing values show as whatever default was given at collection, or as "null" if that
        // default was null.
        return "UDevice [model=" + model + ",manufacturer=" + manufacturer + ",osVersion=" + osVersion
                + ",androidId=" + androidId + ",network=" + network + "]";
    }
}
