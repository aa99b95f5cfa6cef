/*
 * Standalone extension helpers for color alpha and parsing, decimal, percent and duration
 * formatting, MD5 hex hashing, URL query handling, and lenient number and date parsing. Several of
 * them catch parse errors and return a default such as 0, an empty string or a fallback color
 * instead of throwing.
 */
package com.selreria.common.extensions

import android.graphics.Color
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation
import java.math.RoundingMode
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
fun Int.applyAlpha(alpha: Float): Int {
    // Scales alpha from 0..1 to 0..255, clamps it and replaces the top byte of the color; 0.5
    // gives 127.
    val alphaInt = minOf(255, maxOf(0, (alpha * 0xFF).toInt()))
    val colorWithoutAlpha = this and 0x00FFFFFF
    return alphaInt shl 24 or colorWithoutAlpha
}

fun String?.parseColorOrDefault(defaultColor: String = "#333333"): Int{
    return try {
        Color.parseColor(this)
    }catch (ex: Exception){
        LogUtils.e(ex)
        Color.parseColor(defaultColor)
    }
}

fun Double.formatDecimal() : String{
    return try {
        // Keeps at most two decimals, rounding with FLOOR and using English symbols: 3.149 gives
        // 3.14, and 2.0 gives 2.
        val df = DecimalFormat("##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
        df.roundingMode = RoundingMode.FLOOR
        df.format(this)
    }catch (e: Exception){
        "0"
    }
}

/**
 * Splits a count of seconds into hours, minutes and seconds, each formatted by
 * DateUtils.timeFormat. For example, 3725 gives hour 1, minute 2 and second 5.
 */
fun Long.formatDuration(): String{
    var remainder = this
    val hour = if (remainder >= 3600) {
        (remainder / 3600).also { remainder %= 3600 }
    } else 0L

    val minute = if (remainder >= 60) {
        (remainder / 60).also { remainder %= 60 }
    } else 0L

    val seconds = if (remainder < 60) remainder else 0L
    return "${DateUtils.timeFormat(hour)}:${DateUtils.timeFormat(minute)}:${DateUtils.timeFormat(seconds)}"
}

fun String.md5(): String{
    val md = MessageDigest.getInstance("MD5")
    return md.digest(this.toByteArray()).bytesToHex()
}

fun ByteArray.bytesToHex(): String {
    // Uppercase hex with two digits per byte, so an MD5 digest becomes 32 characters.
    return joinToString("") { "%02X".format(it) }
}

fun String.toSlashDate(): String {
    // Longer inputs keep characters 5 through 15, so a value shaped yyyy-MM-dd HH:mm:ss yields
    // MM/dd HH:mm. This branch needs at least 16 characters.
    return if (this.length > 5) {
        substring(5, 16).replace("-", "/")
    } else {
        replace("-", "/")
    }
}

fun String.stripQuery(): String {
    var url = this
    if (this.contains("?")){
        url = this.split("?")[0]
    }
    return url
}

fun String.parseQueryParams(): Map<String, String> {
    val map = HashMap<String, String>()
    var query = this
    if (this.contains("?")){
        // Only the text between the first and second ? is parsed. With no ?, the whole string is
        // treated as the query.
        query = this.split("?")[1]
    }
    val params = query.split("&")
    for (param in params){
        if (param.contains("=")){
            val key: String = param.split("=")[0].trim()
            // Only the text between the first and second = is kept, so a=b=c maps a to b. A
            // repeated key overwrites the earlier value.
            val value: String = param.split("=")[1].trim()
            map[key] = value
        }
    }
    return map
}

/**
 * 字符串整型转换扩展
 */
fun String.toLongOrZero(): Long{
    return try {
        this.toLong()
    } catch (e: NumberFormatException){
        0
    }
}

fun String.toFloatOrZero(): Float{
    return try {
        this.toFloat()
    } catch (e: NumberFormatException){
        0f
    }
}

fun String.toDoubleOrZero(): Double{
    return try {
        this.toDouble()
    } catch (e: NumberFormatException){
        0.0
    }
}

fun String.toIntOrZero(): Int{
    return try {
        this.toInt()
    } catch (e: NumberFormatException){
        0
    }
}

fun String.formatPercent(): String{
    return try {
        // Treats the string as a ratio: 0.1234 gives 12.34, and non-numeric input gives an empty
        // string.
        String.format(Locale.ENGLISH, "%.2f", this.toDouble() * 100)
    }catch (e: NumberFormatException){
        ""
    }
}

fun String.parseDateToMillis(): Long {
    return try {
        if (!this.isNullOrBlank()) {
            // Uses a two-digit year pattern in the device locale. Blank input or a parse failure
            // returns 0.
            val sdf = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault())
            sdf.parse(this)?.time ?: 0
        } else 0
    } catch (ex: Exception) {
        LogUtils.e(ex)
        0
    }
}
