/*
 * Membership test over an array that may be null, compared with equals.
 */
package com.peldadex.sdk.utils;

/**
 * 数组工具
 */
public class Arrays {

    /**
     * 数组中是否有与 value 相等的元素
     */
    public static <T> boolean contain(T[] values, T value) {
        if (values == null) {
            return false;
        }
        for (T item : values) {
            // A null item matches only a null value; otherwise item.equals decides.
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
