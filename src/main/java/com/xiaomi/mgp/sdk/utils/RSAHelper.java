/*
 * Encrypts with a public key and decrypts with a private key; both send their bytes through
 * doFinalInBlocks, which splits input longer than one RSA block, runs a separate doFinal on each
 * slice and concatenates the outputs. Block sizes come from the key's modulus, so any key length
 * works. Key parsing and cipher errors surface as IllegalArgumentException.
 */
package com.xiaomi.mgp.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding in blocks sized from the key (117-byte plain / 128-byte cipher blocks for a
 * 1024-bit key). Cipher text is Base64 (NO_WRAP) over all blocks; plain text is UTF-8. Keys are
 * Base64 X.509 (public) and PKCS#8 (private). The game server uses the same two methods with the
 * other halves of the key pairs.
 */
public class RSAHelper {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * PKCS#1 v1.5 padding takes 11 bytes of every block, so plain blocks are that much smaller
     * than the modulus.
     */
    private static final int PADDING_SIZE = 11;

    public static String encryptByPublicKey(String plain, String base64X509PublicKey) {
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64X509PublicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // For a 2048-bit key: 256 - 11 = 245 plain bytes per block; a 300-byte text is
            // encrypted as two blocks of 245 and 55 bytes, giving 512 cipher bytes.
            int blockSize = key.getModulus().bitLength() / 8 - PADDING_SIZE;
            byte[] out = doFinalInBlocks(cipher, plain.getBytes(StandardCharsets.UTF_8), blockSize);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("RSA encryption failed", e);
        }
    }

    public static String decryptByPrivateKey(String base64Cipher, String base64Pkcs8PrivateKey) {
        try {
            RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(base64Pkcs8PrivateKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Each cipher block is the full modulus length, so a 2048-bit key reads the input in
            // 256-byte slices.
            int blockSize = key.getModulus().bitLength() / 8;
            byte[] out = doFinalInBlocks(cipher, Base64.decode(base64Cipher, Base64.DEFAULT), blockSize);
            return new String(out, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("RSA decryption failed", e);
        }
    }

    private static byte[] doFinalInBlocks(Cipher cipher, byte[] input, int blockSize)
            throws GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += blockSize) {
            // The last slice takes whatever is left; empty input skips the loop and yields empty
            // output.
            byte[] block = cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset));
            out.write(block, 0, block.length);
        }
        return out.toByteArray();
    }
}
