/*
 * One process-wide holder of a single SharedPreferences file, used for string and boolean
 * settings. getInstance builds it once from the first caller's Context; Context arguments on later
 * calls are ignored.
 */
package com.peldadex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聚合层自己的 SharedPreferences（文件 peldadex_sdk_prefs）
 */
public class SharedPreferenceUtil {

    private static final String PREFS_NAME = "peldadex_sdk_prefs";
    private static SharedPreferenceUtil mInstance;
    private final SharedPreferences mPreferences;

    private SharedPreferenceUtil(Context context) {
        // Uses the application context so the singleton does not keep the first caller's activity
        // alive.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SharedPreferenceUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPreferenceUtil(context);
        }
        return mInstance;
    }

    /**
     * 没有值时返回 ""
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; a read right after it already sees the new value
        // from memory.
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
