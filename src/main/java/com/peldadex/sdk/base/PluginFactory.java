/*
 * Builds plugin objects by looking up a class name for a type code in the SDK config and creating
 * it by reflection. It first tries a constructor that takes an Activity and passes the SDK
 * context, and falls back to the no-argument constructor. Every failure is logged and gives null,
 * which callers such as PeldaDexPay replace with a default implementation.
 */
package com.peldadex.sdk.base;

import android.app.Activity;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.log.Log;

/**
 * 按类型创建插件：类名取自 SDK 配置（peldadex_sdk_config.json 的 plugins）。有 Activity 参数构造方法的插件
 * 用游戏的 Activity 构造。没有配置、类不存在或创建失败时返回 null，由调用方换用默认实现。
 */
public class PluginFactory {

    /**
     * Type codes passed to initPlugin and on to getPluginClassName.
     */
    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_SHARE = 3;
    public static final int PLUGIN_TYPE_POINT = 4;

    private static PluginFactory instance;

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public Object initPlugin(int type) {
        String className = PeldaDexSDK.getInstance().getPluginClassName(type);
        // No class name configured for this type means no plugin, not an error.
        if (className == null) {
            Log.d("PeldaDexSDK", "no plugin configured for type " + type);
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            try {
                return clazz.getConstructor(Activity.class).newInstance(PeldaDexSDK.getInstance().getContext());
            } catch (NoSuchMethodException e) {
                return clazz.getConstructor().newInstance();
            }
        } catch (Exception e) {
            Log.e("PeldaDexSDK", "plugin " + className + " can not be created: " + e);
            return null;
        }
    }
}
