package com.selreria.common.utils

import com.alberio.muf.plugin.ModuleAnnotation
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.DecimalFormat

/** Amounts as shown: at most two decimals with thousands separators, or shortened to K/M. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object MoneyFormat {

    fun format(amount: String?): String = format(amount?.toBigDecimalOrNull()?.toDouble() ?: 0.0)

    fun format(amount: Double?): String {
        val value = decimal(amount ?: 0.0).setScale(2, RoundingMode.DOWN)
        return DecimalFormat("#,##0.##").format(value)
    }

    /** The decimal a computed double means: 15 significant digits (all a double holds), so noise such as 10.399999999999999 is 10.4 before the cut. */
    private fun decimal(value: Double): BigDecimal = BigDecimal.valueOf(value).round(MathContext(15))

    /** 999 -> "999", 1500 -> "1.5K", 2000000 -> "2M". */
    fun formatKM(amount: Double?): String {
        val value = amount ?: 0.0
        val abs = Math.abs(value)
        return when {
            abs >= 1_000_000 -> DecimalFormat("#.##").format(decimal(value / 1_000_000).setScale(2, RoundingMode.DOWN)) + "M"
            abs >= 1_000 -> DecimalFormat("#.##").format(decimal(value / 1_000).setScale(2, RoundingMode.DOWN)) + "K"
            else -> format(value)
        }
    }

    fun formatKMLong(amount: Long?): String = formatKM(amount?.toDouble())

    /** Vietnamese dong: whole units with dot separators, e.g. 1234567 -> "1.234.567". */
    fun formatVND(amount: String?): String {
        val value = amount?.toBigDecimalOrNull()?.setScale(0, RoundingMode.DOWN) ?: BigDecimal.ZERO
        return DecimalFormat("#,##0").format(value).replace(',', '.')
    }
}
