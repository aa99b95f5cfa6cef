package com.selreria.game.reconsitution.boardgame.v

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.d.b_2

class HorizontalSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every item gets the same gap on both sides, so neighbouring items end up two gaps
            // apart.
            outRect.left = b_2.a(5.0f)
            outRect.right = b_2.a(5.0f)
    }
}
