/*
 * Checks SignUtils.encStr against an MD5 worked out here. The request's fields are sorted by key,
 * with the empty ones and the old sign left out, and joined as key=value with &. A fixed string is
 * appended, and the digest is written as lowercase hex into sign.
 */
package com.xiaomi.mgp.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.xiaomi.mgp.sdk.TestGame;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    @Test
    public void theSignIsTheMd5OfTheNonEmptyFieldsInKeyOrderAndTheAppKey() throws Exception {
        TestGame.start();
        JSONObject request = new JSONObject().put("nonce", "n-1").put("appid", 288230376).put("token", "")
                .put("extension", new JSONObject().put("uid", "u-1")).put("sign", "stale");
        SignUtils.encStr(request);

        // token is dropped because it is empty, and the stale sign is left out. The nested
        // extension object goes in as its compact JSON text, between appid and nonce in key order.
        String signed = "appid=288230376&extension={\"uid\":\"u-1\"}&nonce=n-1" + "5401700000001";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros, so the expected sign is always 32 hex characters.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), request.getString("sign"));
    }
}
