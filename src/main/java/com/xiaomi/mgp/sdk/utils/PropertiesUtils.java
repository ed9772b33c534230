/*
 * Loads configuration from files in the app's assets. A properties file becomes a String map with
 * trimmed keys and values. A plugin file is read line by line into one string and parsed as a JSON
 * object. The properties path tolerates a missing file, while the JSON path turns read and parse
 * failures into a RuntimeException naming the file.
 */
package com.xiaomi.mgp.sdk.utils;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取asset路径下指定的配置文件载入Properties对象，整合成map，返回。还有读取配置文件转JsonObject
 */
public class PropertiesUtils {

    /**
     * @param fileName 项目assets下的配置文件名称
     */
    public static Map<String, String> obtainAssetsConfigs(Context ctx, String fileName) {

        // On an IOException the Properties come back empty, so a missing file yields an empty map
        // rather than an error.
        Properties pro = loadAssetsProperties(ctx, fileName);
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<Object, Object> entry : pro.entrySet()) {
            String key = entry.getKey().toString().trim();
            String value = entry.getValue().toString().trim();
            // If two keys become equal after trimming, the one the Properties iteration reaches
            // first is kept.
            if (!map.containsKey(key)) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * 读取assets路径下的properties配置文件
     *
     * @param fileName 项目assets下的配置文件名称
     */
    private static Properties loadAssetsProperties(Context ctx, String fileName) {
        Properties pro = new Properties();
        try (InputStream is = ctx.getAssets().open(fileName)) {
            pro.load(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pro;
    }

    /**
     * 读取assets路径下的plugin配置文件
     *
     * @param configName 项目asset下的配置文件名称
     */
    public static JSONObject obtainAssetsPlugin(Activity activity, String configName) {
        StringBuffer sb = new StringBuffer();
        InputStream is = null;
        BufferedReader bf = null;
        try {
            is = activity.getAssets().open(configName);
            bf = new BufferedReader(new InputStreamReader(is));
            String tmp;
            // Lines are joined with no separator, which JSON parsing accepts because line breaks
            // between tokens are only whitespace.
            while ((tmp = bf.readLine()) != null) {
                sb.append(tmp);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(configName + " file init failed");
        } finally {
            // The reader is closed before the raw stream, and a failure while closing is only
            // printed.
            try {
                if (bf != null) {
                    bf.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(configName + " file init failed");
        }

        return jsonObject;
    }
}
