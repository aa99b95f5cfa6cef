/*
 * A horizontal pair of text views built in code: the title in the secondary text colour and the
 * value in the primary text colour.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alberio.muf.plugin.ModuleAnnotation
import com.selreria.theme.R

/**
 * One "title: value" row of the device information page.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class DeviceInfoItemView : LinearLayout {

    /**
     * The property initializers run before the init block, whichever constructor is used.
     */
    private val titleView = TextView(context)
    private val nameView = TextView(context)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    init {
        orientation = HORIZONTAL
        titleView.setTextColor(ContextCompat.getColor(context, R.color.theme_textColorSecondary))
        nameView.setTextColor(ContextCompat.getColor(context, R.color.theme_textColorPrimary))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Zero width with weight 1 gives the value whatever width the title leaves.
        addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setTitleAndName(title: String?, name: String?) {
        // Example: "Model" shows as "Model: ", and a null title shows ": ".
        titleView.text = "${title ?: ""}: "
        nameView.text = name
    }
}
