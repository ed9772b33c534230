package com.peldadex.sdk.helper;

import com.xiaomi.mgp.sdk.utils.RSAHelper;

/**
 * 即核心层的 RSAHelper（encryptByPublicKey / decryptByPrivateKey）
 */
public class RsaEncUtils extends RSAHelper {
}
