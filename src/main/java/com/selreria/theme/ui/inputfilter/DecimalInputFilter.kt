/*
 * Limits a text field to a decimal number with at most digitsBeforeZero integer digits and
 * digitsAfterZero fraction digits. The regex is compiled once in init, and each edit is checked by
 * splicing it into the current text and matching the result.
 */
package com.selreria.theme.ui.inputfilter

import android.text.InputFilter
import android.text.Spanned

import com.alberio.muf.plugin.ModuleAnnotation

import java.util.regex.Pattern

/**
 *  限制小数点前后位数的输入框过滤器
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class DecimalInputFilter(digitsBeforeZero: Int, digitsAfterZero: Int) : InputFilter {

    private val pattern: Pattern
    private val allowDecimal: Boolean

    init {
        // With (3, 2) the pattern is [0-9]{0,3}+(\.[0-9]{0,2})?, so "123.45" matches and "1234"
        // does not.
        val pattenStr = if (digitsAfterZero > 0) {
            "[0-9]{0,%d}+(\\.[0-9]{0,%d})?".format(digitsBeforeZero, digitsAfterZero)
        } else {
             "[0-9]{0,%d}+(\\[0-9]{0,%d})?".format(digitsBeforeZero, digitsAfterZero)
        }
        allowDecimal = digitsAfterZero > 0
        pattern = Pattern.compile(pattenStr)
    }

    /**
     * Starting from dest "12.3" with (3, 2), typing "4" at the end gives "12.34", which matches,
     * so null keeps the input; typing "5" next gives "12.345", which fails, so "" drops it.
     */
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {

        // 空输入框中输入小数点时补全为"0."
        if (allowDecimal && "." == source && "" == dest.toString()) {
            // This shortcut skips the regex check.
            return "0."
        }

        // 生成没有添加CharSequence的字段值
        val oldVal = StringBuilder(dest)

        // 添加CharSequence
        if ("" == source) {
            // 删除一个字符
            oldVal.replace(dstart, dend, "")
        } else {
            // 插入一个字符
            oldVal.replace(dstart, dend, source.toString())
        }

        // 检查生成的字段值是否也符合正则模式
        return if (!pattern.matcher(oldVal.toString()).matches()) {
            "" // CharSequence不允许
        } else null // CharSequence允许
    }
}
