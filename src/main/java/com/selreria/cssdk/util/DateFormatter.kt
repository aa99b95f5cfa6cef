/*
 * Turns millisecond timestamps into date-and-minute text, building a new SimpleDateFormat with the
 * default locale and time zone on each call.
 */
package com.selreria.cssdk.util

import com.alberio.muf.plugin.ModuleAnnotation

import java.text.SimpleDateFormat

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
object DateFormatter {
    fun formatTime(timestamp: Long): String {
        return SimpleDateFormat("yyyy-MM-dd   HH:mm").format(timestamp)
    }
}
