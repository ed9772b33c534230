package com.peldadex.sdk.helper;

import com.xiaomi.mgp.sdk.utils.EncryptUtils;

/**
 * 即核心层的 EncryptUtils（md5 为小写十六进制）
 */
public class EncUtils extends EncryptUtils {
}
