/*
 * Limits a text field by total weight instead of character count: wide characters (CJK, full-width
 * and punctuation blocks) count 2 and others count 1. filter measures the text that stays after
 * the edit, then accepts as many leading characters of the insertion as fit under maxWeight.
 */
package com.selreria.theme.ui.inputfilter

import android.text.InputFilter
import android.text.Spanned
import android.text.SpannedString

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * maxWeight caps the weight of the whole field.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class WeightedLengthFilter(private val maxWeight: Int) : InputFilter {
    /**
     * Wide chars weigh 2 and others weigh 1, so "ab中" weighs 4. The whole of spanned is counted.
     */
    private fun weightOf(spanned: Spanned): Int {
        var weight = 0
        for (i in 0 until spanned.length) {
            weight += if (isWide(spanned[i])) {
                2
            } else {
                1
            }
        }

        return weight
    }

    // 中日韩文字及全角符号按2个长度计算
    private fun isWide(char: Char): Boolean {
        val ub = Character.UnicodeBlock.of(char)
        return ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        // Weight of the text that remains: all of dest minus the range being replaced.
        var weight = weightOf(dest) - weightOf(SpannedString(dest.subSequence(dstart, dend)))
        val adding = StringBuilder()
        if (weight >= maxWeight) {
            return ""
        }
        // With maxWeight 5, remaining text "ab" (2) and paste "中文c", 中 brings it to 4, 文 would
        // reach 6, so the loop stops and "c" is never tried.
        for (i in start until end) {
            val charWeight = if (isWide(source[i])) {
                2
            } else {
                1
            }
            if (weight + charWeight > maxWeight) {
                break
            }
            weight += charWeight
            adding.append(source[i])
        }
        // A String is always returned, so spans on source are dropped and "" rejects the whole
        // insertion.
        return adding.toString()
    }

}
