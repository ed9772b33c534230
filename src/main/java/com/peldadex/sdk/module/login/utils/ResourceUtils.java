/*
 * Looks up resource IDs at runtime by name and type in the host app's own package, so callers can
 * reach layouts, views, strings, drawables and colors without the generated R class. Every lookup
 * goes through getResourceIdentifier, which yields 0 when no resource of that name and type
 * exists.
 */
package com.peldadex.sdk.module.login.utils;

import android.content.Context;

/**
 * @Description: 资源加载
 */
public class ResourceUtils {

    public static int getLayoutId(Context ctx, String name) {
        return getResourceIdentifier(ctx, name, "layout");
    }

    public static int getViewId(Context context, String viewId) {
        return getResourceIdentifier(context, viewId, "id");
    }

    public static String getString(Context ctx, String name) {
        // An unknown name gives identifier 0, and getString(0) then throws
        // Resources.NotFoundException, so a misspelt name fails here rather than returning null.
        int identifier = getStringId(ctx, name);
        return ctx.getResources().getString(identifier);
    }

    public static int getStringId(Context ctx, String name) {
        return getResourceIdentifier(ctx, name, "string");
    }

    public static int getDrawable(Context ctx, String name) {
        return getResourceIdentifier(ctx, name, "drawable");
    }

    public static int getColorId(Context ctx, String name) {
        return getResourceIdentifier(ctx, name, "color");
    }

    private static int getResourceIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
