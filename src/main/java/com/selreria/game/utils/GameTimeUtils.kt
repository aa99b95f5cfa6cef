/*
 * Turns second counts into clock-style or day-and-hour text, and parses date strings, returning
 * the current time when input is empty or cannot be parsed.
 */
package com.selreria.game.utils

import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.alberio.muf.plugin.ModuleAnnotation

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
object GameTimeUtils {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Format duration (seconds) as mm:ss, HH:mm:ss or XX day XX hour
     */
    fun formatDuration(totalSeconds: Long): String {
        // Cases run in order, so each branch only sees values at or above the previous limit.
        return when {
            totalSeconds <= 0 -> "00:00"
            // For example, 45 seconds gives "00:45".
            totalSeconds < 60 -> String.format(Locale.ENGLISH, "00:%02d", totalSeconds % 60)
            // For example, 125 seconds gives 2 minutes and 5 seconds, "02:05".
            totalSeconds < 3600 -> String.format(
                Locale.ENGLISH,
                "%02d:%02d",
                totalSeconds % 3600 / 60,
                totalSeconds % 60
            )

            // For example, 3725 seconds gives 1 hour, 125 % 60... rather 3725 % 3600 = 125, so 2
            // minutes and 5 seconds, "01:02:05".
            totalSeconds < 86400L -> String.format(
                Locale.ENGLISH,
                "%02d:%02d:%02d",
                totalSeconds / 3600,
                totalSeconds % 3600 / 60,
                totalSeconds % 60
            )

            else -> {
                // For example, 90000 seconds gives 1 day and 3600 / 3600 = 1 hour, passed to the
                // game_day_hour string.
                ResUtils.string(
                    R.string.game_day_hour,
                    totalSeconds / 86400L,
                    (totalSeconds % 86400L) / 3600L
                )
            }
        }
    }

    /**
     * Parse date string to Date object
     */
    fun parseDate(str: String?, format: String?): Date {
        // Null or empty input returns the current time.
        if (str.isNullOrEmpty()) {
            return Date()
        }
        // An absent pattern falls back to year-month-day.
        val fmt = if (format.isNullOrEmpty()) "yyyy-MM-dd" else format
        var date: Date = Date()
        try {
            // A new formatter is built on each call; if parsing throws, date keeps its
            // current-time value.
            date = SimpleDateFormat(fmt).parse(str)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return date
    }
}
