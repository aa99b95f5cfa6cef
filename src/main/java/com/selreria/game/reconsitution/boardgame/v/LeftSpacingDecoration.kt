/*
 * Item decoration putting 5 dp before every item but the first, giving 5 dp gaps and no leading
 * space.
 */
package com.selreria.game.reconsitution.boardgame.v

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.util.SmartUtil

class LeftSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Position -1, a view no longer in the adapter, also gets no gap.
        if (position > 0) {
            outRect.left = SmartUtil.dp2px(5.0f)
        }
    }
}
