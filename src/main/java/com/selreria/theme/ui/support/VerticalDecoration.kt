/*
 * Gives every row except the last a bottom offset of dividerHeight. The divider is then drawn in
 * that gap, starting at the child's bottom edge.
 */
package com.selreria.theme.ui.support

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Divider of [dividerHeight] px in [color] between the rows of a vertical list, inset by [margin]
 * px on both sides. No divider follows the last row.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class VerticalDecoration : RecyclerView.ItemDecoration() {

    /**
     * Inset in px from the list's padding, applied on both sides.
     */
    var margin: Int = 0

    var dividerHeight: Int = 1

    /**
     * The default of 0 is fully transparent.
     */
    var color: Int = 0

    private val paint = Paint()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // Example with 5 items: last = 4, so positions 0 to 3 get a gap. Position 4 gets none, and
        // so does NO_POSITION (-1). With an empty adapter last is -1 and no row gets a gap.
        outRect.set(0, 0, 0, if (position in 0 until last) dividerHeight else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The colour is set on every draw, so a change to color shows on the next frame.
        paint.color = color
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) !in 0 until last) continue
            val top = child.bottom.toFloat()
            c.drawRect(
                (parent.paddingLeft + margin).toFloat(), top,
                (parent.width - parent.paddingRight - margin).toFloat(), top + dividerHeight, paint
            )
        }
    }
}
