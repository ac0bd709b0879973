package com.calmeto.mops.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the UTF-8 bytes of the given key text as the key, so a 16-character
 * key (a phone number and its last five digits) is AES-128 and a 32-character MD5 hex is AES-256.
 * The cipher text is Base64 without line breaks.
 */
public final class CryptoUtil {

    /**
     * Key used when the caller names none.
     */
    private static final String DEFAULT_KEY = "YOUR_16_BYTE_KEY";

    private CryptoUtil() {
    }

    public static String encrypt(String text) {
        return encrypt(text, DEFAULT_KEY);
    }

    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    public static String encryptWithSalt(String text, String salt) {
        return encrypt(text, salt);
    }

    public static String decrypt(String cipherText, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("decrypt failed", e);
        }
    }
}
