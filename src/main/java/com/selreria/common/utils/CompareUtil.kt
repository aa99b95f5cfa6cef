/*
 * Compares dotted version strings one numeric field at a time and returns 1, -1 or 0. Fields that
 * are not numbers count as 0.
 */
package com.selreria.common.utils

import android.util.Log
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object CompareUtil {
    /**
     * Values like "1a" or an empty field become 0.
     */
    private fun strToLong(str: String): Long = str.toLongOrNull() ?: 0L

    fun compareVersion(v1: String, v2: String): Int {
        Log.d("compareVersionkk", "v1=$v1")
        Log.d("compareVersionkk", "v2=$v2")

        if (v1 == v2) return 0
        val version1Array = v1.split(".").toTypedArray()
        val version2Array = v2.split(".").toTypedArray()

        var index = 0
        val minLen = Math.min(version1Array.size, version2Array.size)

        var diff: Long = 0
        // The loop stops at the first field that differs, and diff keeps that difference. Example:
        // "1.10" against "1.9" gives 10 - 9 = 1, so the result is 1.
        while (index < minLen && (strToLong(version1Array[index]) - strToLong(
                version2Array[index]
            )).also {
                diff = it
            } == 0L
        ) {
            index++
        }

        // When the shared fields are equal, extra fields count only if they are above zero. So
        // "1.2.0" equals "1.2", but "1.2.1" is greater.
        return if (diff == 0L) {//公共部分尚未分出大小
            //如果位数不一致，比较多余位数
            var i = index
            while (i < version1Array.size) {
                if (strToLong(version1Array[i]) > 0) {
                    return 1
                }
                i++
            }
            i = index
            while (i < version2Array.size) {
                if (strToLong(version2Array[i]) > 0) {
                    return -1
                }
                i++
            }
            0 //分不出来说明两个版本号相等
        } else
            if (diff > 0) 1 else -1

    }
}
