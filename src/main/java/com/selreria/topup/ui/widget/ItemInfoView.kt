/*
 * Shows one key/value row and lets the user copy its value. The constructors chain to the
 * three-argument one, which inflates the row layout and wires the copy icon; bind fills both
 * labels from a KeyValueBean.
 */
package com.selreria.topup.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.KeyValueBean

class ItemInfoView : FrameLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.topup_item_info_view,this, true)
        // The value label is read when the click happens, so the copied text matches the latest
        // bind call rather than the text at construction.
        findViewById<ImageView>(R.id.ivCopy).clickWithTrigger {
            SystemHelper.copyToClipboard(context, findViewById<TextView>(R.id.tvValue).text)
            Toaster.show(R.string.common_copy_success)
        }
    }

    fun bind(info: KeyValueBean){
        findViewById<TextView>(R.id.tvKey).text = info.key
        findViewById<TextView>(R.id.tvValue).text = info.value
    }
}
