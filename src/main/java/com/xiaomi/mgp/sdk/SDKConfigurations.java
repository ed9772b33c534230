package com.xiaomi.mgp.sdk;

import java.util.Map;

/**
 * SDK配置：assets/mi_osdk_configs.properties 载入后的键值对。
 * The map field is read by reflection under the name configMap, so it must keep that name.
 */
public class SDKConfigurations {

    private Map<String, String> configMap;

    public SDKConfigurations(Map<String, String> configMap) {
        this.configMap = configMap;
    }

    /**
     * @return the value, or null when the key is not configured
     */
    public String getString(String key) {
        return configMap.get(key);
    }

    /**
     * @return the value as a long, or 0 when the key is missing or not a number
     */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * @return the value as an int, or 0 when the key is missing or its value does not fit an int
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
