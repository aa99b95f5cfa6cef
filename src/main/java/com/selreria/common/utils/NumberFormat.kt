package com.selreria.common.utils

import com.alberio.muf.plugin.ModuleAnnotation
import java.math.BigDecimal
import java.math.RoundingMode

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object NumberFormat {
    /** A number (or numeric text) as plain text with at most two decimals: 12.50 -> "12.5", "3" -> "3". */
    fun formatDouble(value: Any?): String {
        val number = when (value) {
            is Number -> BigDecimal(value.toString())
            is String -> value.toBigDecimalOrNull()
            else -> null
        } ?: BigDecimal.ZERO
        return number.setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
    }
}
