/*
 * AES helpers. run fits the UTF-8 key text into 16 key bytes and does a single Cipher pass.
 * encryptToBase64 feeds it UTF-8 text and returns single-line Base64, and decrypt reverses it from
 * raw bytes. deriveKey makes key text from an MD5 of two joined strings.
 */
package com.alberio.muf.misc;

import android.util.Base64;

import com.alberio.muf.auth.HashUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values that the kits store or send (AES with a 128-bit key taken from the given key
 * text).
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class CryptoUtils {

    private CryptoUtils() {
    }

    public static String deriveKey(String marker, String seed) {
        // The strings are joined without a separator, so ("ab", "c") and ("a", "bc") derive the
        // same key.
        return HashUtils.md5String(marker + seed);
    }

    private static byte[] run(int mode, byte[] data, String key) throws Exception {
        byte[] keyBytes = new byte[16];
        byte[] raw = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        // Key text longer than 16 UTF-8 bytes is cut at 16, so two keys that share their first 16
        // bytes act the same.
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, 16));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher.doFinal(data);
    }

    public static String encryptToBase64(String data, String key) {
        // Null input gives "", the same as a failed encryption, so the result cannot tell the two
        // apart.
        if (data == null) {
            return "";
        }
        try {
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encrypt(String data, String key) {
        return encryptToBase64(data, key);
    }

    public static String decrypt(byte[] data, String key) throws Exception {
        // Unlike encryption, failures here propagate, such as bad padding from a wrong key. Input
        // is raw ciphertext, so Base64 from encryptToBase64 must be decoded first.
        return new String(run(Cipher.DECRYPT_MODE, data, key), StandardCharsets.UTF_8);
    }
}
