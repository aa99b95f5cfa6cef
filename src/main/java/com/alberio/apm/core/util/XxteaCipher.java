/*
 * Encrypts and decrypts strings with XXTEA over 32-bit words, using the UTF-8 bytes of both the
 * data and the key. Encryption packs plaintext bytes little-endian into ints, appends the byte
 * length as an extra word, runs the rounds in place, then unpacks every word and Base64-encodes
 * the result without line wrapping. Decryption packs ciphertext bytes without a length word, runs
 * the inverse rounds, and keeps as many bytes as the last word says. Keys shorter than 16 bytes
 * are zero-padded to four words, and key words past index 3 are never read.
 */
package com.alberio.apm.core.util;

import android.util.Base64;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * XXTEA 加解密工具
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class XxteaCipher {

    private XxteaCipher() {

    }

    private static final String CHARSET = "utf-8";

    public static String encryptToBase64(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] dataArray = data.getBytes(CHARSET);
            byte[] keyArray = key.getBytes(CHARSET);
            byte[] encrypt = dataArray;
            // An empty string skips encryption, so the Base64 of an empty array is returned.
            if (dataArray.length != 0) {
                encrypt = encryptBytes(dataArray, keyArray);
            }
            String result = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            return result;
        } catch (Throwable error) {
            // ignore
        }
        // Reached only when encoding or encryption threw; the error is swallowed.
        return null;
    }

    /**
     * Takes raw ciphertext bytes, not Base64 text, and unlike encryption it lets errors propagate.
     */
    public static String decryptToString(byte[] encrypt, String key) throws Exception {
        if (encrypt == null || key == null) {
            return null;
        }
        byte[] keyArray = key.getBytes(CHARSET);
        byte[] decrypt = decryptBytes(encrypt, keyArray);
        return new String(decrypt, CHARSET);
    }


    /**
     * 加密字节数组，明文长度保存在数据末尾
     */
    private static byte[] encryptBytes(byte[] dataArray, byte[] keyArray) {
        if (dataArray.length == 0) {
            return dataArray;
        }
        // A plaintext of 5 bytes packs into 2 words plus a length word holding 5, so the
        // ciphertext is 3 words, or 12 bytes.
        int[] vectors = bytesToInts(dataArray, true);
        int[] keys = bytesToInts(keyArray, false);
        keys = encryptInts(vectors, keys);
        byte[] encrypt = intsToBytes(keys, false);
        return encrypt;
    }

    private static byte[] decryptBytes(byte[] decryptArray, byte[] keyArray) {
        if (decryptArray.length == 0) {
            return decryptArray;
        }
        // Ciphertext is read as whole words without a length word; a trailing group shorter than 4
        // bytes is zero-filled.
        int[] vectors = bytesToInts(decryptArray, false);
        int[] keys = bytesToInts(keyArray, false);
        vectors = decryptInts(vectors, keys);
        byte[] encrypt = intsToBytes(vectors, true);
        return encrypt;
    }

    private static byte[] intsToBytes(int[] data, boolean includeLength) {
        int n = (data.length << 2);
        if (includeLength) {
            int m = data[data.length - 1];
            // A stored length larger than the array's byte capacity returns null.
            if (m > n) {
                return null;
            }
            n = (m);
        }
        byte[] decrypt = new byte[n];
        for (int index = 0; index < n; index++) {
            // Byte i comes from word i/4 shifted right by 8*(i%4), so the lowest byte of each word
            // comes first.
            decrypt[index] = (byte) ((data[index >>> 2] >>> ((index & 3) << 3)) & 0xff);
        }
        return decrypt;
    }


    /**
     * 按小端序把字节数组转为int数组，includeLength时在末尾追加原长度
     */
    private static int[] bytesToInts(byte[] dataArray, boolean includeLength) {
        // Rounds up to whole words: 5 bytes need 2 words, and so do 8.
        int n = ((dataArray.length & 3) == 0 ? (dataArray.length >>> 2) :
                ((dataArray.length >>> 2) + 1));
        int[] vectors = null;
        if (includeLength) {
            vectors = new int[n + 1];
            vectors[n] = dataArray.length;
        } else {
            vectors = new int[n];
        }

        for (int index = 0, size = dataArray.length; index < size; index++) {
            // OR-ing works because the new array starts zero-filled; the mask stops sign extension
            // of negative bytes.
            vectors[index >>> 2] |= (((int) dataArray[index] & 0xff) << ((index & 3) << 3));
        }
        return vectors;

    }


    /**
     * XXTEA 加密，原地修改vectors
     */
    private static int[] encryptInts(int[] vectors, int[] keys) {
        int n = vectors.length - 1, z = vectors[n], y = vectors[0], delta = 0x9E3779B9, sum = 0, e, p;
        // n indexes the last word, so a single-word array is returned unchanged.
        if (n <= 0) {
            return vectors;
        }
        if (keys.length < 4) {
            // 密钥不足4个int时补零
            int[] k = new int[4];
            System.arraycopy(keys, 0, k, 0, keys.length);
            keys = k;
        }
        // Round count uses integer division; e.g. 3 words (n = 2) give 6 + 52/3 = 23 rounds.
        for (int q = 6 + 52 / (n + 1); q-- > 0; ) {
            sum += delta;
            e = (sum >>> 2) & 3;
            for (p = 0; p < n; p++) {
                y = vectors[p + 1];
                // Each word mixes its updated previous neighbour z, its next neighbour y and key
                // word (p&3)^e, with int overflow wrapping.
                z = vectors[p] += ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ (sum ^ y) + (keys[p & 3 ^ e] ^ z);
            }
            y = vectors[0];
            // The last word wraps around and uses vectors[0] as its next neighbour; p equals n
            // after the loop.
            z = vectors[n] += ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ (sum ^ y) + (keys[p & 3 ^ e] ^ z);
        }

        return vectors;
    }

    /**
     * 解密Base64编码的密文
     */
    private static String decryptFromBase64(String encrypt, String key) throws Exception {
        if (encrypt == null || key == null) {
            return null;
        }
        byte[] keyArray = key.getBytes(CHARSET);
        byte[] encryptArray = Base64.decode(encrypt, Base64.NO_WRAP);
        byte[] decrypt = decryptBytes(encryptArray, keyArray);
        return new String(decrypt, CHARSET);
    }

    /**
     * XXTEA 解密，原地修改vectors
     */
    private static int[] decryptInts(int[] vectors, int[] keys) {
        int n = vectors.length - 1, z = vectors[n], y = vectors[0], delta = 0x9E3779B9, e, p;
        if (n <= 0) {
            return vectors;
        }
        if (keys.length < 4) {
            // 密钥不足4个int时补零
            int[] k = new int[4];
            System.arraycopy(keys, 0, k, 0, keys.length);
            keys = k;
        }
        // sum starts at rounds times delta, with wrapping, and steps down by delta, so the same
        // number of rounds runs as in encryption, in reverse order.
        for (int q = 6 + 52 / (n + 1), sum = q * delta; sum != 0; sum -= delta) {
            e = (sum >>> 2) & 3;
            // Words are restored from last to first, undoing the encryption order.
            for (p = n; p > 0; p--) {
                z = vectors[p - 1];
                y = vectors[p] -= ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ (sum ^ y) + (keys[p & 3 ^ e] ^ z);
            }
            z = vectors[n];
            // p is 0 here, so the first word uses the same key index it had during encryption.
            y = vectors[0] -= ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ (sum ^ y) + (keys[p & 3 ^ e] ^ z);
        }

        return vectors;
    }


}
