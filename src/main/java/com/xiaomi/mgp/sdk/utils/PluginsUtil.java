/*
 * Maps login channel codes, pay codes and user-center module ids to Android resource ids for their
 * icons and display names. init resolves each resource name through ResourceHelper.getIdentifier
 * and fills six static maps, one icon map and one name map per group. The getters look an id up
 * and fall back to a fixed default entry of the same group when it is absent. init must run before
 * any getter.
 */
package com.xiaomi.mgp.sdk.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据不同插件，加载不同的资源路径
 */
public class PluginsUtil {
    /**
     * Login channel code to drawable and string resource ids, with code 100 as the fallback key
     * for both maps.
     */
    private static Map<Integer, Integer> sIcons = new HashMap<Integer, Integer>();
    private static Map<Integer, Integer> sNames = new HashMap<Integer, Integer>();

    /**
     * Pay code to resource ids, with code 1 as the fallback key.
     */
    private static Map<Integer, Integer> sPayIcons = new HashMap<Integer, Integer>();
    private static Map<Integer, Integer> sPayNames = new HashMap<Integer, Integer>();

    /**
     * User-center module id to resource ids, with 7001 as the fallback key.
     */
    private static Map<Integer, Integer> sModuleIcons = new HashMap<Integer, Integer>();
    private static Map<Integer, Integer> sModuleNames = new HashMap<Integer, Integer>();

    /**
     * 初始化Icon
     */
    public static void init(Context context) {
        // Repeated calls overwrite the same keys, so init can run again, for example with another
        // Context, without leaving stale entries for these codes.
        sIcons.put(1, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_google"));
        sIcons.put(4, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_weixin"));
        sIcons.put(5, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_qq"));
        sIcons.put(9, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_facebook"));
        sIcons.put(10, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_xiaomi"));
        sIcons.put(13, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_platform"));
        sIcons.put(100, ResourceHelper.getIdentifier(context, "R.drawable.migame_login_visitor"));
        // Code 23 sits in the login maps but points at sign-in resources rather than a login_
        // entry.
        sIcons.put(23, ResourceHelper.getIdentifier(context, "R.drawable.migame_sign_in_mobile"));
        sNames.put(1, ResourceHelper.getIdentifier(context, "R.string.migame_channel_google"));
        sNames.put(4, ResourceHelper.getIdentifier(context, "R.string.migame_channel_weixin"));
        sNames.put(5, ResourceHelper.getIdentifier(context, "R.string.migame_channel_qq"));
        sNames.put(9, ResourceHelper.getIdentifier(context, "R.string.migame_channel_facebook"));
        sNames.put(10, ResourceHelper.getIdentifier(context, "R.string.migame_channel_xiaomi"));
        sNames.put(13, ResourceHelper.getIdentifier(context, "R.string.migame_channel_platform"));
        sNames.put(100, ResourceHelper.getIdentifier(context, "R.string.migame_channel_visitor"));
        sNames.put(23, ResourceHelper.getIdentifier(context, "R.string.migame_sign_in_title"));

        sPayIcons.put(1, ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_googlepay"));
        sPayIcons.put(4, ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_wepay"));
        sPayIcons.put(11, ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_alipay"));
        sPayNames.put(1, ResourceHelper.getIdentifier(context, "R.string.migame_pay_googlepay"));
        sPayNames.put(4, ResourceHelper.getIdentifier(context, "R.string.migame_pay_wepay"));
        sPayNames.put(11, ResourceHelper.getIdentifier(context, "R.string.migame_pay_alipay"));

        sModuleIcons.put(7001, ResourceHelper.getIdentifier(context, "R.drawable.migame_icon_module_binding"));
        sModuleIcons.put(7002, ResourceHelper.getIdentifier(context, "R.drawable.migame_icon_module_modify"));
        sModuleIcons.put(7003, ResourceHelper.getIdentifier(context, "R.drawable.migame_icon_module_realname"));
        sModuleNames.put(7001, ResourceHelper.getIdentifier(context, "R.string.migame_uc_item_bind_account"));
        sModuleNames.put(7002, ResourceHelper.getIdentifier(context, "R.string.migame_uc_item_modify_account_password"));
        sModuleNames.put(7003, ResourceHelper.getIdentifier(context, "R.string.migame_uc_item_realname_manager"));
    }

    /**
     * getIcon(7) finds no key 7 and returns the id stored for 100. If init has not run, that
     * fallback is null, and unboxing it to int throws NullPointerException.
     */
    public static int getIcon(int id) {
        if (sIcons.containsKey(id)) {
            return sIcons.get(id);
        }

        return sIcons.get(100);
    }

    public static int getName(int id) {
        if (sNames.containsKey(id)) {
            return sNames.get(id);
        }

        return sNames.get(100);
    }

    /**
     * An unknown pay code such as 99 yields the resource stored for code 1.
     */
    public static int getPayName(int id) {
        if (sPayNames.containsKey(id)) {
            return sPayNames.get(id);
        }
        return sPayNames.get(1);
    }

    public static int getPayIcon(int id) {
        if (sPayIcons.containsKey(id)) {
            return sPayIcons.get(id);
        }
        return sPayIcons.get(1);
    }

    /**
     * Unknown module ids resolve to the entry for 7001.
     */
    public static int getModuleName(int id) {
        if (sModuleNames.containsKey(id)) {
            return sModuleNames.get(id);
        }
        return sModuleNames.get(7001);
    }

    public static int getModuleIcon(int id) {
        if (sModuleIcons.containsKey(id)) {
            return sModuleIcons.get(id);
        }
        return sModuleIcons.get(7001);
    }
}
