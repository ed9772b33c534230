/*
 * Holds string constants used as keys in Bundles that carry view classes, one key for each user,
 * purchase and protection view.
 */
package com.xiaomi.mgp.sdk.utils;

/**
 * Bundle中，存放Class对象的KEY
 */
public class ViewsClassKey {
    /**
     * Each value equals its field name, so a key reads the same in a Bundle dump as in code.
     */
    public static String CLASS_KEY = "CLASS_KEY";

    public static String KEY_USER_VISITOR_VIEW = "KEY_USER_VISITOR_VIEW";
    public static String KEY_USER_LOGIN_VIEW = "KEY_USER_LOGIN_VIEW";
    public static String KEY_USER_ACQUIRE_VIEW = "KEY_USER_ACQUIRE_VIEW";
    public static String KEY_USER_CENTER_VIEW = "KEY_USER_CENTER_VIEW";

    public static String KEY_PURCHASE_PAY_VIEW = "KEY_PURCHASE_PAY_VIEW";
    public static String KEY_PROTECTION_COMMON = "KEY_PROTECTION_COMMON";
    public static String KEY_PROTECTION_REGISTER = "KEY_PROTECTION_REGISTER";
    public static String KEY_PROTECTION_VISITOR = "KEY_PROTECTION_VISITOR";
}
