/*
 * Supplies the current time in milliseconds and a time-salted string derived from it.
 */
package com.xiaomi.mgp.sdk.utils;

/**
 * 时间戳
 */
public class StampUtils {

    /**
     * 返回当前时间戳（毫秒）
     */
    public static Long timestamp() {
        return System.currentTimeMillis();
    }

    /**
     * 以当前时间戳和附加参数生成hmac字符串
     *
     * @param key 附加参数
     */
    public static String randstamp(String key) {
        // With key "abc" and time 123, EncryptUtils.hmac receives "123abc" and "123", so the
        // result changes from one millisecond to the next.
        Long confounder = System.currentTimeMillis();
        String cd = String.valueOf(confounder);

        // hmac(时间戳 + 附加参数, 时间戳)
        return EncryptUtils.hmac(cd + key, cd);
    }
}
