package com.xiaomi.mgp.sdk.platformsdk.utils;

import com.xiaomi.mgp.sdk.utils.EncryptUtils;

/**
 * The platform-account screens' digest helper: SignUtils.md5(password) is the core's
 * EncryptUtils.md5 (lower-case hex).
 */
public class SignUtils extends EncryptUtils {
}
