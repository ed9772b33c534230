/*
 * Thin wrappers over JSONObject getters; getInt also accepts a numeric string, so "7" gives 7.
 */
package com.peldadex.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 取值；键不存在或类型不符时抛出 JSONException，由调用方按失败处理
 */
public class JsonParseUtil {

    public static int getInt(JSONObject json, String key) throws JSONException {
        return json.getInt(key);
    }

    public static String getString(JSONObject json, String key) throws JSONException {
        return json.getString(key);
    }
}
