/*
 * Adds a 5dp left gap before every item except the first, so the spacing falls only between
 * neighbours.
 */
package com.selreria.game.reconsitution.boardgame.v

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * RecyclerView 左侧间距装饰器
 */
class LeftSpaceDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 and views no longer in the adapter (NO_POSITION, -1) get no offset.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = SmartUtil.dp2px(5f)
        }
    }
}
