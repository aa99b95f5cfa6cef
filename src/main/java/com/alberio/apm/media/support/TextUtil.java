/*
 * Static text helpers: truncate caps a string at MAX_LENGTH characters, formatDouble turns
 * positive numbers into US-locale strings, and small private helpers map null to empty and build
 * device names.
 */
package com.alberio.apm.media.support;

import android.os.Build;
import android.text.TextUtils;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Locale;

/**
 * 文本解析工具类.
 */
@ModuleAnnotation("")
public final class TextUtil {

    /**
     * Cut-off used by truncate; a longer string ends up three characters over it because of the
     * appended ellipsis.
     */
    public static final int MAX_LENGTH = 550;

    /**
     * 获取设备名称.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return manufacturer + " " + model;
    }

    /**
     * 格式化方法.
     *
     * @param value 原始值
     * @return 格式化后的值
     */
    public static String formatDouble(double value) {
        String result = "0";
        // Zero, negatives and NaN all fail this test and give "0"; any formatting exception also
        // leaves "0".
        if (value > 0) {
            String pattern = "";
            try {
                // Locale.US keeps a dot as the decimal separator whatever the device locale is.
                result = String.format(Locale.US, pattern, value);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * 截取字符串，超过550个字符时只保留前550个字符并追加省略号.
     *
     * @param value 字符串
     * @return 截取后的字符串
     */
    public static String truncate(String value) {
        String result = value;
        if (!TextUtils.isEmpty(value) && value.length() > MAX_LENGTH) {
            // A 600-character string becomes its first 550 characters plus "...", 553 characters
            // in all; null and empty strings come back unchanged.
            result = value.substring(0, MAX_LENGTH) + "...";
        }
        return result;
    }

    /**
     * 字符串转化.
     *
     * @param value 原始字符串
     * @return 转化后的字符串
     */
    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * 日志字符串长度.
     *
     * @param value 原始字符串
     * @return 转化后的字符串
     */
    private static String truncateForLog(String value) {
        return truncate(value);
    }
}
