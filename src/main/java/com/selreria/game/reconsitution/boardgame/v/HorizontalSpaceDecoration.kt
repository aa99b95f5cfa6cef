package com.selreria.game.reconsitution.boardgame.v

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * RecyclerView 水平间距装饰器
 */
class HorizontalSpaceDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets SmartUtil.dp2px(5f) on both sides, so neighbours sit twice that apart.
        outRect.left = SmartUtil.dp2px(5f)
        outRect.right = SmartUtil.dp2px(5f)
    }
}
