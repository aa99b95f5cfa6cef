/*
 * Implements XXTEA block encryption over UTF-8 strings. Bytes are packed little-endian into 32-bit
 * words; before encryption the plain length is appended as an extra word, and after decryption
 * that last word sets how many bytes to return. encryptToBase64 returns Base64 text or null on any
 * error, while decryptToString takes already decoded bytes and lets errors propagate.
 */
package com.alberio.apm.media.support;

import android.util.Base64;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class Xxtea {
    private static final String CHARSET_NAME = "utf-8";
    /**
     * The XXTEA round constant; the round sums wrap around in int arithmetic.
     */
    private final static int DELTA = 0x9e3779b9;

    private Xxtea() {
    }

    public static String encryptToBase64(String str, String key) {
        try {
            if (str == null || key == null) return null;
            byte[] bytesStr = str.getBytes(CHARSET_NAME);
            byte[] bytesKey = key.getBytes(CHARSET_NAME);
            byte[] encryptResult = encryptBytes(bytesStr, bytesKey);
            return Base64.encodeToString(encryptResult, Base64.NO_WRAP);
        } catch (Throwable t) {
            return null;
        }
    }

    public static String decryptToString(byte[] data, String key) throws Exception {
        if (data == null || key == null) return null;
        byte[] decryptKey = key.getBytes(CHARSET_NAME);
        byte[] decrypted = decryptBytes(data, decryptKey);
        return new String(decrypted, CHARSET_NAME);
    }

    private static byte[] encryptBytes(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        return intsToBytes(encodeInts(bytesToInts(data, true), bytesToInts(key, false)), false);
    }

    private static byte[] intsToBytes(int[] data, boolean isAppended) {
        // With isAppended, the last word holds the byte count; a count larger than the words can
        // hold returns null.
        int n = data.length << 2;
        if (isAppended) {
            int m = data[data.length - 1];
            if (m > n) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte)((data[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
        }
        return result;
    }

    private static int[] bytesToInts(byte[] data, boolean isAppended) {
        int n;
        // Rounds up to whole words, e.g. 5 bytes give 2 words, or 3 with the length word appended.
        if ((data.length & 3) == 0) {
            n = data.length >>> 2;
        } else {
            n = (data.length >>> 2) + 1;
        }
        int[] result;
        if (isAppended) {
            result = new int[n + 1];
            result[n] = data.length;
        } else {
            result = new int[n];
        }
        n = data.length;
        for (int i = 0; i < n; i++) {
            // Byte i goes to bits 8*(i%4) of word i/4, so bytes 01 02 03 04 pack into 0x04030201.
            result[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
        }
        return result;
    }

    private static int[] encodeInts(int[] v, int[] k) {
        int n = v.length - 1;
        if (n <= 0) {
            return v;
        }
        // A key under 16 bytes is zero-padded to four words; only k[0] to k[3] are indexed, so key
        // bytes past 16 are ignored.
        if (k.length < 4) {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n];
        int sum = 0;
        // Round count falls as blocks grow: 8 bytes of data plus the length word make 3 words, n
        // is 2, and 6 + 52/3 gives 23 rounds.
        for (int q = 6 + 52 / (n + 1); q > 0; q--) {
            sum += DELTA;
            int e = sum >>> 2 & 3;

            int p;
            for (p = 0; p < n; p++) {
                int y = v[p + 1];
                v[p] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
                z = v[p];
            }

            int y = v[0];
            v[n] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
            z = v[n];
        }
        return v;
    }

    private static String decryptFromBase64(String str, String key) throws Exception {
        if (str == null || key == null) return null;
        byte[] bytesStr = Base64.decode(str, Base64.NO_WRAP);
        byte[] bytesKey = key.getBytes(CHARSET_NAME);
        bytesStr = decryptBytes(bytesStr, bytesKey);
        return new String(bytesStr, CHARSET_NAME);
    }

    private static byte[] decryptBytes(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        //noinspection UnnecessaryLocalVariable
        byte[] array = intsToBytes(decodeInts(bytesToInts(data, false), bytesToInts(key, false)), true);
        return array;
    }

    private static int[] decodeInts(int[] v, int[] k) {
        int n = v.length - 1;
        // A single word is returned undecrypted, since the mixing step needs at least two.
        if (n <= 0) {
            return v;
        }
        if (k.length < 4) {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n];
        int y = v[0];
        int q = 6 + 52 / (n + 1);
        // Starts from the final encryption sum and runs backwards; DELTA is odd, so subtracting it
        // reaches zero after exactly q rounds and never earlier.
        int sum = q * DELTA;
        while (sum != 0) {
            int e = sum >>> 2 & 3;
            int p;
            // Walks the words from last to first, undoing the encryption steps in reverse order.
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                v[p] -= ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
                y = v[p];
            }
            z = v[n];
            v[0] -= ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
            y = v[0];
            sum -= DELTA;
        }
        return v;
    }
}
