/*
 * Wraps an inflated input layout in a FrameLayout and exposes a read-only title plus the live text
 * of its ClearEditText. Every constructor ends in the three-argument one, which inflates the
 * layout and sets the field hint; the title constructor then fills the title label.
 */
package com.selreria.topup.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.topup.R

class InputView : FrameLayout {
    var title:String=""
        private set

    /**
     * Read from the edit field on each access, so it always reflects what the user has typed so
     * far.
     */
    val value:String
    get() = findViewById<ClearEditText>(R.id.edtName).text.toString()
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.topup_layout_input_view,this, true)
        findViewById<ClearEditText>(R.id.edtName).hint = ResUtils.string(R.string.topup_please_input_xx,"")
    }

    /**
     * Runs the two-argument chain first, so the layout exists before the title label is looked up.
     */
    constructor(context: Context, title: String) : this(context, null) {
        this.title = title

        findViewById<TextView >(R.id.tvTitleName).text = this.title
    }


}
