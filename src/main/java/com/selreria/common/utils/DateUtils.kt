/*
 * Converts between time formats. It turns millisecond timestamps and Date values into date strings
 * in the default locale, turns second counts into clock-style strings, and rounds the current time
 * down to a whole minute. Every formatting call creates a new SimpleDateFormat.
 */
package com.selreria.common.utils

import com.selreria.common.R
import com.alberio.muf.plugin.ModuleAnnotation
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object DateUtils {
    /**
     * Reads strings with a two-digit year. Null, empty or unparsable input gives 0; a parse
     * failure is also logged.
     */
    private fun dateStr2Ms(time: String?): Long {
        var ms: Long = 0
        try {
            if (!time.isNullOrEmpty()) {
                val fmt = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault())
                val date = fmt.parse(time)
                ms = date?.time ?: 0
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return ms
    }

    fun getTimeMinute(): Long {
        // Returns epoch seconds, not milliseconds, rounded down to the minute. Example: 125
        // becomes 120.
        val second = System.currentTimeMillis() / 1000
        return second - second % 60
    }

    fun date2String(date: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(Date(date))
    }

    fun date2MonthString(date: Date): String {
        val sdf = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        return sdf.format(date)
    }

    fun date2String(date: Date): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(date)
    }

    /**
     * Returns the day of the month as an Int; it is null only if the formatted digits cannot be
     * parsed.
     */
    fun date2StringDay(date: Long): Int? {
        val sdf = SimpleDateFormat("dd", Locale.getDefault())
        return sdf.format(Date(date)).toIntOrNull()
    }


    fun dateTime2String(date: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return sdf.format(Date(date))
    }

    fun getCurrentDate(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = Date()
        return sdf.format(date)
    }

    /**
     * Example: 3725 gives "01:02:05". Hours are not wrapped at 24, so 90000 gives "25:00:00".
     */
    fun secToTime(second: Long): String? {
        var second = second
        var hour: Long = 0
        var minute: Long = 0
        var sec: Long = 0
        if (second >= 3600) {
            hour = second / 3600
            second = second % 3600
        }
        if (second >= 60) {
            minute = second / 60
            second %= 60
        }
        if (second < 60) {
            sec = second
        }
        return timeFormat(hour) + ":" + timeFormat(minute) + ":" + timeFormat(
            sec
        )
    }

    /**
     * Minutes are not limited to 60. Example: 3725 gives "62:05".
     */
    fun secToTimeMS(second: Long): String? {
        var second = second
        var minute: Long = 0
        var sec: Long = 0
        if (second >= 60) {
            minute = second / 60
            second = second % 60
        }
        if (second < 60) {
            sec = second
        }
        return timeFormat(minute) + ":" + timeFormat(sec)
    }

    /**
     * Drops the seconds and joins hours and minutes with the unit strings from the resources.
     */
    fun secToTimeCN(second: Long): String? {
        var second = second
        var hour: Long = 0
        var minute: Long = 0
        var sec: Long = 0
        if (second >= 3600) {
            hour = second / 3600
            second = second % 3600
        }
        if (second >= 60) {
            minute = second / 60
            second %= 60
        }
        if (second < 60) {
            sec = second
        }
        return (timeFormat(
            hour
        ) + ResUtils.string(R.string.common_hour)
                + timeFormat(minute) + ResUtils.string(R.string.common_minute))
    }

    /**
     * Only values 0 to 9 get a leading zero. So -5 stays "-5" and 100 stays "100".
     */
    fun timeFormat(num: Long): String {
        return if (num in 0L..9L) {
            "0$num"
        } else {
            "" + num
        }
    }
}
