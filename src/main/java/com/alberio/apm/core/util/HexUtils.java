/*
 * Converts between byte arrays and lowercase hexadecimal text, two characters per byte with the
 * high nibble first. The encoders all split each byte into nibbles and look them up in the shared
 * HEX_DIGITS table. Decoding reverses this one character pair at a time through digitOf.
 */
package com.alberio.apm.core.util;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class HexUtils {


    /**
     * The lookup table is indexed by nibble value 0–15, which is why encoder output is always
     * lowercase.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] EMPTY_CHARS = new char[0];

    /**
     * Character.digit with radix 16 accepts both upper- and lowercase letters and returns -1 for
     * anything else. That -1 is turned into an exception naming the character and its position.
     */
    private static int digitOf(char chr, int pos) throws Exception {
        final int digit = Character.digit(chr, 16);
        if (digit == -1) {
            throw new Exception("Illegal hexadecimal character " + chr + " at index " + pos);
        }
        return digit;
    }

    /**
     * Output is twice the input length, and an empty array gives an empty string. For byte 0xA5
     * (-91), & 0xf0 >>> 4 gives 10 ('a') and & 0xf gives 5, so the result is "a5". Masking before
     * the shift stops sign extension from producing a negative index.
     */
    public static String toHex(byte[] bytes) { // bytes to string
        char[] hexDigits = HEX_DIGITS;
        int len = bytes.length;
        char[] buf = new char[len << 1];

        int i = 0;
        for (int j = 0; j < len; j++) {
            buf[i++] = hexDigits[(bytes[j] & 0xf0) >>> 4];
            buf[i++] = hexDigits[bytes[j] & 0xf];
        }
        return new String(buf);
    }


    /**
     * The digit table is a parameter, so it must hold at least 16 characters.
     */
    private static String encodeHex(byte[] bytes, char[] hex) {
        final int length = bytes.length;
        char[] buf = new char[length << 1];
        int i = 0;//输出数组的索引
        for (int j = 0; j < length; j++) {
            buf[i++] = hex[(bytes[j] & 0xf0) >>> 4];//放高四位
            buf[i++] = hex[bytes[j] & 0xf];//放低四位
        }
        return new String(buf);
    }


    //提供一个以字符串形式呈现的十六进制数据的解码工具
    private static byte[] decodeHex(String string) throws Exception {
        final int length = string.length();
        // An odd length is rejected before allocating, because every byte needs a pair of
        // characters.
        if ((length & 1) != 0) {
            throw new Exception("Odd number of characters.");
        }
        final byte[] out = new byte[length >> 1];
        int i = 0;//字符串索引
        int j = 0;//数组索引
        while (i < length) {
            // For "7f": '7' becomes 7 << 4 = 0x70, then 'f' adds 15, giving 0x7F = 127.
            int f = digitOf(string.charAt(i), i) << 4;//提取高四位，将其作为字节的高四位的数值
            i++;
            f = f | digitOf(string.charAt(i), i);//提取低四位，将其作为字节的低四位的数值
            i++;
            // Casting after & 0xff makes pairs 80–ff come out as negative bytes, so "ff" becomes
            // -1.
            out[j] = (byte) (f & 0xff);//合成字节
            j++;
        }
        return out;
    }

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param organism 字节数据
     * @return 字符串
     */

    private static String toHexLowerCase(byte[] organism) {
        char[] hexDigits = HEX_DIGITS;
        int length = organism.length;
        char[] buf = new char[length << 1];
        int i = 0;//输出数组的索引
        for (int j = 0; j < length; j++) {
            buf[i++] = hexDigits[(organism[j] & 0xf0) >>> 4];//放高四位
            buf[i++] = hexDigits[organism[j] & 0xf];//放低四位
        }
        return new String(buf);
    }

}
