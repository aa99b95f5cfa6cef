/*
 * Forces a single line that scrolls forever, without needing focus.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Single line of text that scrolls by itself, without needing focus.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
open class MarqueeTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 means the marquee repeats without limit.
        marqueeRepeatLimit = -1
        isSelected = true
    }

    /**
     * Reporting focus at all times keeps the marquee running while another view holds the real
     * focus.
     */
    override fun isFocused(): Boolean = true
}
