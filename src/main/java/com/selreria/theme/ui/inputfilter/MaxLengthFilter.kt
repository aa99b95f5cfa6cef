/*
 * Accepts only characters from the categories enabled in the filterModel bit mask, and optionally
 * caps the field at maxLength characters. The default 0xFF enables all four categories. filter
 * copies the allowed characters into a builder, then trims the builder to the room left.
 */
package com.selreria.theme.ui.inputfilter

import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned

import com.alberio.muf.plugin.ModuleAnnotation

import java.lang.Character.UnicodeBlock

/**
 * 最大长度过滤器
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class MaxLengthFilter(private var filterModel: Int = 0xFF) : InputFilter {
    /**
     * A value of zero or less means no length cap; both checks need maxLength > 0.
     */
    private var maxLength = -1
    /**
     * Bits combine, e.g. MODEL_ENGLISH or MODEL_NUMBER (0x6) allows only ASCII letters and digits.
     */
    object Model {
        const val MODEL_CHINESE = 0X1
        const val MODEL_ENGLISH = 0X2
        const val MODEL_NUMBER = 0X4
        const val MODEL_PRINTABLE = 0X8
    }

    // 设置最大长度
    fun setMaxLength(length: Int) {
        maxLength = length
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // 判断已输入字符数
        val inputCount = dest.length - (dend - dstart)
        // inputCount is the text that stays after the replaced range is removed; if that already
        // fills the cap, the whole insertion is rejected.
        if (maxLength > 0 && inputCount >= maxLength) {
            return ""
        }
        val builder = SpannableStringBuilder()
        for (i in start until end) {
            val charC = source[i]
            var isNeedAdd = false
            // A character is kept if any enabled category accepts it; later checks OR into
            // isNeedAdd.
            if (filterModel and Model.MODEL_CHINESE == Model.MODEL_CHINESE) {
                isNeedAdd = isChinese(charC)
            }

            if (filterModel and Model.MODEL_ENGLISH == Model.MODEL_ENGLISH) {
                isNeedAdd = isEnglishLetter(charC) || isNeedAdd
            }

            if (filterModel and Model.MODEL_NUMBER == Model.MODEL_NUMBER) {
                isNeedAdd = isDigit(charC) || isNeedAdd
            }

            if (filterModel and Model.MODEL_PRINTABLE == Model.MODEL_PRINTABLE) {
                isNeedAdd = isPrintable(charC) || isNeedAdd
            }

            if (isNeedAdd) {
                builder.append(charC)
            }

        }

        if (maxLength > 0) {
            // 控制剩余输入长度
            val restrict = inputCount + builder.length
            if (restrict > maxLength) {
                // With maxLength 10, inputCount 8 and builder "abcd", restrict is 12, so the
                // builder is cut from index 2 and keeps "ab".
                builder.delete(maxLength - inputCount, builder.length)
            }
        }

        // The builder holds only the plain characters that passed, so spans on source are not
        // copied.
        return builder
    }

    companion object {
        fun isChinese(c: Char): Boolean {
            val ub = UnicodeBlock.of(c)
            // The accepted blocks also cover general punctuation, CJK symbols and full-width
            // forms, not just ideographs.
            return ub === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub === UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub === UnicodeBlock.GENERAL_PUNCTUATION || ub === UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub === UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
        }

        fun isEnglishLetter(c: Char): Boolean {
            return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z'
        }

        fun isDigit(c: Char): Boolean {
            return c >= '0' && c <= '9'
        }

        fun isPrintable(c: Char): Boolean {
            // '!' to '~' is ASCII 0x21 to 0x7E, so space is excluded.
            return c >= '!' && c <= '~'
        }
    }

}
