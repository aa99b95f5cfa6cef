/*
 * Item decoration giving every item 5 dp on the left and on the right, so two neighbouring items
 * end up 10 dp apart.
 */
package com.selreria.game.reconsitution.boardgame.v

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.util.SmartUtil

class HorizontalSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = SmartUtil.dp2px(5.0f)
            outRect.right = SmartUtil.dp2px(5.0f)
    }
}
