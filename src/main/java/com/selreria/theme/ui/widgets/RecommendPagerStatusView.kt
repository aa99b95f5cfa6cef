/*
 * A pager status view restyled on every hide(): transparent background, 23 dp left padding, and
 * white empty and error messages.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import com.selreria.theme.R
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
open class RecommendPagerStatusView : NormalPagerStatusView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Since the parent's init ends with hide, this replaces the white background at construction;
     * the show methods don't reset these settings, so they persist.
     */
    override fun hide() {
        super.hide()
        this.setBackgroundColor(Color.TRANSPARENT)
        this.setPadding(SmartUtil.dp2px(23.0f), 0, 0, 0)

        emptyRoot?.findViewById<TextView>(R.id.tvEmptyMsg)?.setTextColor(Color.parseColor("#ffffff"))
        errorRoot?.findViewById<TextView>(R.id.tvErrorMsg)?.setTextColor(Color.parseColor("#ffffff"))
    }
}
