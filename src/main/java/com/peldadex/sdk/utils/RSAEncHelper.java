package com.peldadex.sdk.utils;

import com.xiaomi.mgp.sdk.utils.RSAHelper;

/**
 * 即核心层的 RSAHelper（encryptByPublicKey / decryptByPrivateKey）
 */
public class RSAEncHelper extends RSAHelper {
}
