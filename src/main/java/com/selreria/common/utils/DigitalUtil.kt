/*
 * Parses, compares and formats numeric strings, mainly odds values. Comparison treats unparseable
 * input as zero, and formatting returns nothing for it. isNumber accepts text that Kotlin parses
 * as an Int, or as a Double that also contains a dot. formatOdd uses isNumber as a gate before
 * truncating to two decimals.
 */
package com.selreria.common.utils

import android.util.Log
import com.alberio.muf.plugin.ModuleAnnotation
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class DigitalUtil {
    INSTANCE;

    fun isNumber(value: String): Boolean {
        return isInteger(value) || isDouble(value)
    }

    private fun isInteger(s: String): Boolean {
        var result = true
        try {
            s.toInt()
        } catch (e: NumberFormatException) {
            result = false
        }
        return result
    }

    private fun isDouble(s: String): Boolean {
        var result = true
        try {
            s.toDouble()
            // Parseable text without a dot, such as "1e3" or "3000000000" (beyond Int range),
            // counts as not a double, so isNumber rejects it.
            result = s.contains(".")
        } catch (ex: NumberFormatException) {
            result = false
        }
        return result
    }

    private fun strToDouble(str: String): Double {
        var result = 0.0
        try {
            result = str.toDouble()
        } catch (ignore: NumberFormatException) {
        }
        return result
    }

    private fun strToLong(str: String): Long {
        var result = 0L
        try {
            result = str.toLong()
        } catch (ignore: NumberFormatException) {
        }
        return result
    }


    /**
     * 比较赔率大小 -1:old大、1:new大
     */
    fun compareOdd(old: String, new: String): Int {
        var res = 0
        LogUtils.d("compareOdd-oldStr=$old---newStr=$new")
        // Unparseable strings become 0.0, so "abc" against "1.5" returns 1, and two bad inputs
        // return 0.
        val oldF = strToDouble(old)
        val newF = strToDouble(new)
        LogUtils.d("compareOdd-oldF=$oldF---newF=$newF")
        if (oldF > newF) {
            res = -1
        } else if (oldF < newF) {
            res = 1
        }
        return res
    }


    /**
     * 格式化用于显示的赔率，精确到小数点后两位，去掉多余的0
     */
    fun formatOdd(value: String): String {
        Log.d("formatOddtt","value="+value)
        val df = DecimalFormat("#0.##",
                DecimalFormatSymbols.getInstance(Locale.ENGLISH))
        // FLOOR truncates, e.g. "1.239" gives "1.23" and "2.50" gives "2.5"; the "#0" part keeps a
        // leading zero, so "0.5" stays "0.5".
        df.roundingMode = RoundingMode.FLOOR
        // Non-numeric, zero or negative input yields an empty string.
        if (isNumber(value) && value.toFloat() > 0) {
            Log.d("formatOddtt","format="+df.format(value.toDouble()));
            return df.format(value.toDouble())
        }
        return ""
    }

}
