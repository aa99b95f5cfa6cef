/*
 * A FrameLayout that inflates the treasure-box info layout into itself and adds no behavior of its
 * own.
 */
package com.selreria.activitys.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.selreria.activitys.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class TreasureBoxInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        // attachToRoot is true, so the inflated views become children of this FrameLayout instead
        // of being returned to the caller.
        LayoutInflater.from(context).inflate(R.layout.activitys_layout_treasure_box_info_view, this, true)
    }
}
