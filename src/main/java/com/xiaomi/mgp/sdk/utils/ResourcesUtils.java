/*
 * Thin wrappers that prefix a bare name with its resource type and let ResourceHelper resolve it
 * in the app's package.
 */
package com.xiaomi.mgp.sdk.utils;

import android.content.Context;

/**
 * 按资源名（不带 "R.type." 前缀）查找资源id，委托 ResourceHelper；找不到时为0。
 */
public class ResourcesUtils {

    public static int getLayoutId(Context context, String name) {
        // E.g. "migame_view_user_login" becomes "R.layout.migame_view_user_login"; 0 when no such
        // layout exists.
        return ResourceHelper.getIdentifier(context, "R.layout." + name);
    }

    public static int getViewId(Context context, String name) {
        return ResourceHelper.getIdentifier(context, "R.id." + name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceHelper.getIdentifier(context, "R.drawable." + name);
    }

    public static int getStyleId(Context context, String name) {
        return ResourceHelper.getIdentifier(context, "R.style." + name);
    }

    public static String getString(Context context, String name) {
        // Unlike the id lookups, a missing string gives "" rather than 0.
        return ResourceHelper.getString(context, name);
    }
}
