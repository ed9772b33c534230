/*
 * Gives a random UUID as the app's anonymous ID, stored in shared preferences on first request.
 * Later calls return the stored value unchanged.
 */
package com.peldadex.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.peldadex.sdk.utils.SharedPreferenceUtil;

import java.util.UUID;

/**
 * 应用匿名标识（AAID）：本应用首次取用时随机生成并保存，之后不变
 */
public class IdentifierManager {

    private static final String KEY_AAID = "peldadex_aaid";

    /**
     * Synchronized so two first callers cannot each create and store a different UUID.
     */
    public static synchronized String getAAID(Context context) {
        SharedPreferenceUtil preferences = SharedPreferenceUtil.getInstance(context);
        String aaid = preferences.getString(KEY_AAID);
        // An empty stored value is treated as missing and replaced.
        if (TextUtils.isEmpty(aaid)) {
            aaid = UUID.randomUUID().toString();
            preferences.putString(KEY_AAID, aaid);
        }
        return aaid;
    }
}
