/*
 * Lazily created singleton that reads and writes typed key-value pairs in one private preference
 * file of the SDK's application context. Every getter and setter resolves that file anew, so
 * nothing is cached between calls.
 */
package com.xiaomi.mgp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mgp.sdk.MiGameSdk;

/**
 * SDK的本地存储（登录用户、渠道、游客时长等），保存在 SDK 上下文的 SharedPreferences 中，
 * 所以 MiGameSdk.init 之后才能使用。
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "migame_sdk_prefs";

    private static SharedPreferencesUtil mInstance;

    public static SharedPreferencesUtil getInstance() {
        // Double-checked: the lock is taken only while no instance exists yet.
        if (mInstance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (mInstance == null) {
                    mInstance = new SharedPreferencesUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Resolved on every call, so a later init with another context is followed.
     */
    private SharedPreferences prefs() {
        // Throws NullPointerException if MiGameSdk has no context yet.
        return MiGameSdk.getInstance().getContext().getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored text, or "" when none is stored
     */
    public String getString(String key) {
        // A missing key and a stored empty text both read as "", so the two can't be told apart.
        return prefs().getString(key, "");
    }

    /**
     * defValue is returned only when the key is absent.
     */
    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void saveString(String key, String value) {
        // apply() returns at once and writes to disk in the background; readers of the same
        // preferences see the new value immediately.
        prefs().edit().putString(key, value).apply();
    }

    public void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
