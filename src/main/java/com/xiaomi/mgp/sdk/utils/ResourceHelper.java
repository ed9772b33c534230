package com.xiaomi.mgp.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源，名称形如 "R.layout.name"（类型可为 layout、id、string、drawable、style、color...）
 */
public class ResourceHelper {

    /**
     * @param rName "R.&lt;type&gt;.&lt;name&gt;"
     * @return the resource id in the app's package, or 0 when there is none
     */
    public static int getIdentifier(Context context, String rName) {
        String[] parts = rName.split("\\.", 3);
        if (parts.length != 3 || !"R".equals(parts[0])) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    /**
     * @param name string resource name, e.g. "migame_login_failed"
     * @return the text, or "" when there is no such string
     */
    public static String getString(Context context, String name) {
        return getStringByIdentifier(context, "R.string." + name);
    }

    /**
     * @param rName "R.string.&lt;name&gt;", or a text that is shown as it is
     * @return the text, or "" when there is no such string
     */
    public static String getStringByIdentifier(Context context, String rName) {
        if (!rName.startsWith("R.")) {
            return rName;
        }
        int id = getIdentifier(context, rName);
        return id == 0 ? "" : context.getString(id);
    }
}
