package com.xiaomi.mgp.sdk.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The platform account's stored values (account, uid, tokens), in their own preferences file.
 */
public class PreferencesUtils {

    private static final String PREFERENCES_NAME = "migame_platform_sdk";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under key.
     */
    public static String getString(Context context, String key) {
        return get(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
