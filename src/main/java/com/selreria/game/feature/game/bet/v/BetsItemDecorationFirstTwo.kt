/*
 * Gives every RecyclerView item 20 dp of right spacing, and 14 dp of bottom spacing to the first
 * two adapter positions only.
 */
package com.selreria.game.feature.game.bet.v

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BetsItemDecorationFirstTwo : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = SmartUtil.dp2px(20.0f)
        // Positions 0 and 1 pass this check. RecyclerView.NO_POSITION (-1) also passes it.
        if (parent.getChildAdapterPosition(view) < 2) {
            outRect.bottom = SmartUtil.dp2px(14.0f)
        }
    }
}
