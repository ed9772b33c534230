/*
 * Produces MD5 digests: strings go through the core EncryptUtils.md5, byte arrays through
 * MessageDigest.
 */
package com.peldadex.sdk.utils;

import com.xiaomi.mgp.sdk.utils.EncryptUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，小写十六进制
 */
public class MD5 {

    public static String getMD5(String text) {
        return EncryptUtils.md5(text);
    }

    public static String getMD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Splits each byte into its high and low nibble, masking with 0xf so negative
                // bytes work; byte 0xA3 (-93) gives "a" then "3", always two characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
