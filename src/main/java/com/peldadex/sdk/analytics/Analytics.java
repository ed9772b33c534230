/*
 * Turns analytics entities, or JSON sent from a web page, into an event name plus a parameter map
 * and passes both to ReportSDK's custom event report. init must run first, because both track
 * methods log and drop events while no Application is stored. For entities, toParams reads field
 * values by reflection up the class hierarchy, so adding a field to an entity subclass adds a
 * parameter with no other change.
 */
package com.peldadex.sdk.analytics;

import android.app.Application;
import android.util.Log;

import com.peldadex.sdk.ParamsName;
import com.peldadex.sdk.ReportSDK;
import com.peldadex.sdk.bean.BaseEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打点入口：把统计实体（或 H5 传来的 JSON）转成事件名和参数，交给 ReportSDK 的自定义事件上报。
 * ReportSDK.init 时调用 init；之前的打点只记日志。
 */
public class Analytics {
    private static final String TAG = "ReportSDK";
    private static final String KEY_EVENT = "event";

    /**
     * Only tested for null, as a sign that init has run.
     */
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void track(BaseEntity entity) {
        // A null entity is dropped silently, even before init.
        if (entity == null) {
            return;
        }
        if (sApplication == null) {
            Log.e(TAG, "Analytics not inited, drop event " + entity.getEvent());
            return;
        }
        ReportSDK.getInstance().onCustomEvent(entity.getEvent(), toParams(entity));
    }

    /**
     * H5 页面上报的 JSON：event 为事件名（缺省为 h5_analytics），其余键为参数
     */
    public static void track(String data) {
        if (sApplication == null) {
            Log.e(TAG, "Analytics not inited, drop h5 event " + data);
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            // A JSON object without an event key is reported as h5_analytics.
            String event = json.optString(KEY_EVENT, "h5_analytics");
            Map<String, Object> params = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every key except event becomes a parameter, with its value as parsed, so nested
                // objects and arrays are passed as JSON objects and arrays.
                if (!KEY_EVENT.equals(key)) {
                    params.put(key, json.get(key));
                }
            }
            ReportSDK.getInstance().onCustomEvent(event, params);
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "Analytics drop h5 event, not a json object: " + data);
        }
    }

    /**
     * 实体及其父类的非静态字段，参数名取 @ParamsName，没有时用字段名；event 字段和空值不放入
     */
    static Map<String, Object> toParams(BaseEntity entity) {
        Map<String, Object> params = new HashMap<>();
        // Walks from the concrete class up to, but not including, Object, so subclass fields are
        // read before BaseEntity's.
        for (Class<?> clazz = entity.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                // Only BaseEntity's own event field is skipped; a subclass field named event is
                // still reported.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || (clazz == BaseEntity.class && KEY_EVENT.equals(field.getName()))) {
                    continue;
                }
                ParamsName paramsName = field.getAnnotation(ParamsName.class);
                String name = paramsName != null ? paramsName.value() : field.getName();
                try {
                    // Needed because entity fields are private.
                    field.setAccessible(true);
                    Object value = field.get(entity);
                    if (value != null) {
                        // Names clash in the HashMap: if a subclass field and BaseEntity's tip
                        // both map to "tip", the subclass value is put first and BaseEntity's
                        // non-null value then overwrites it.
                        params.put(name, value);
                    }
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "Analytics can not read field " + name);
                }
            }
        }
        return params;
    }
}
