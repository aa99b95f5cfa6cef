/*
 * An AppCompatEditText that makes itself single-line in each of its three constructors, so a field
 * built in code, from XML, or from XML with a default style is always one line. Here init is an
 * empty open hook, and none of these constructors call it.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Single-line input; subclasses add their behaviour in [init].
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
open class NormalEditText : AppCompatEditText {

    constructor(context: Context) : super(context) {
        isSingleLine = true
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isSingleLine = true
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        isSingleLine = true
    }

    /**
     * Hook for subclasses, called from their constructors.
     */
    open fun init(attrs: AttributeSet?, defStyle: Int) {}
}
