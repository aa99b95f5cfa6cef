/*
 * Extends NormalButton only by calling setCornerRadius(999) after the parent's init on each
 * constructor path, so every instance gets the same large fixed corner radius.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.util.AttributeSet
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
open class NormalRoundedButton: NormalButton {

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    /**
     * Subclasses overriding init should call super to keep this radius.
     */
    override fun init(attrs: AttributeSet?, defStyle: Int) {
        super.init(attrs, defStyle)
        setCornerRadius(999)
    }



}
