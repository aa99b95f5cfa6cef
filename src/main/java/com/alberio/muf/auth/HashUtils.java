/*
 * Produces hex digests: MD5 of raw bytes, of UTF-8 strings and of the app's first signing
 * certificate, plus a CRC32 checksum. md5String encodes text to UTF-8 and hands it to md5Hex,
 * which runs md5 and then toHex. getSignatureMd5 reuses md5Hex on certificate bytes. Failures come
 * back as null or an empty string rather than as exceptions.
 */
package com.alberio.muf.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.alberio.muf.Utils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class HashUtils{
    /**
     * Returns null for null input or when the MD5 algorithm is unavailable. Otherwise it returns
     * 32 lowercase hex characters for the 16-byte digest.
     */
    public static String md5Hex(byte[] bytes) {
        if(bytes == null) {
            return null;
        }
        bytes = md5(bytes);
        if(bytes == null) {
            return null;
        } else {
            return toHex(bytes);
        }
    }

    private static byte[] md5(byte[] bytes) {
        MessageDigest md5;
        try {
            // getInstance returns a fresh digest object on each call, so no digest state is shared
            // between callers.
            md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte[] digest = md5.digest();
            return digest;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;


    }

    /**
     * Each byte becomes two lowercase chars, high nibble first; e.g. byte 0xA3 (-93) gives "a3".
     * The >>> acts on the sign-extended int, but the & 15 mask keeps negative bytes in 0..15.
     */
    public static String toHex(byte[] bytes) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] chars = new char[bytes.length << 1];

        for(int i = 0; i < bytes.length; ++i) {
            chars[i << 1] = hexDigits[bytes[i] >>> 4 & 15];
            chars[(i << 1) + 1] = hexDigits[bytes[i] & 15];
        }

        return new String(chars);
    }

    public static String crc32Hex(byte[] inputBytes) {
        CRC32 crc = new CRC32();
        crc.update(inputBytes);
        // toHexString drops leading zeros, so the result is 1 to 8 chars; e.g. a value of
        // 0x0000ABCD yields "abcd".
        return Long.toHexString(crc.getValue());
    }

    /**
     * MD5 of the app's first signing certificate.
     */
    public static String getSignatureMd5(Context mContext) {
        // Stays empty if the package lookup fails or the package has no signatures.
        String messageDigest = "";
        PackageManager pm = mContext.getPackageManager();
        String packageName = Utils.getPackageName(mContext);
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
            if (packageInfo != null) {
                Signature[] signatures = packageInfo.signatures;
                if (signatures.length > 0) {
                    messageDigest = md5Hex(signatures[0].toByteArray());
                }
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("MUF", "signed md5" + e1);
        }
        return messageDigest;
    }

    /**
     * Null in gives null out.
     */
    public static String md5String(String str) {
        if (str == null) {
            return str;
        }
        try {
            return md5Hex(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
