/*
 * EditText with no behaviour of its own: each constructor passes straight to AppCompatEditText.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class CompatEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
}
