/*
 * Compares dotted version strings numerically, part by part, with a negative, zero or positive
 * result like compareTo.
 */
package com.selreria.update

import com.selreria.common.utils.LogUtils

object VersionComparator {
    // 安全解析，不会抛出异常，解析失败返回0
    private fun parseLongOrZero(str: String): Long {
        return try {
            str.toLong()
        } catch (e: NumberFormatException) {
            0
        }
    }

    /**
     * Example: "1.2.10" against "1.2.9" matches on 1 and 2, then 10 is greater than 9, giving 1.
     * Parts that are not numbers count as 0, so "1.a" equals "1.0".
     */
    fun compareVersion(v1: String, v2: String): Int {
        LogUtils.d("compareVersionkk-v1=" + v1)
        LogUtils.d("compareVersionkk-v2=" + v2)
        if (v1 == v2) return 0

        val v1Array = v1.split(".").toTypedArray()
        val v2Array = v2.split(".").toTypedArray()
        val minSize = minOf(v1Array.size, v2Array.size)
        var diff = 0
        var i = 0

        while (i < minSize) {
            diff = parseLongOrZero(v1Array[i]).compareTo( parseLongOrZero(v2Array[i]))
            if (diff != 0) break
            i++
        }

        if (diff == 0) {
            // 阶段二：处理较长的版本号
            // 这里的逻辑本质是：如果前面完全相等，长的版本大，除非它后面没有大于0的部分
            val maxArray = if (i < v1Array.size) v1Array else v2Array

            // 从 i 开始扫描剩余部分
            for (j in i until maxArray.size) {
                if (parseLongOrZero(maxArray[j]) > 0) {
                    // 如果是 v1 变长了，结果返回 1；如果是 v2 变长了，结果返回 -1
                    return if (maxArray === v1Array) 1 else -1
                }
            }
            return 0
        }
        return diff
    }
}
