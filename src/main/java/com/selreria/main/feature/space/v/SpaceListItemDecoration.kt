/*
 * Spaces the rows of a RecyclerView: the item at adapter position 0 gets 5dp above and below it,
 * and every other item gets only a 1dp gap below.
 */
package com.selreria.main.feature.space.v

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.util.SmartUtil

class SpaceListItemDecoration: RecyclerView.ItemDecoration(){
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if(parent.getChildAdapterPosition(view) == 0){
            outRect.top = SmartUtil.dp2px(5f)
            outRect.bottom = SmartUtil.dp2px(5f)
        }else{
            outRect.bottom = SmartUtil.dp2px(1f)
        }
    }
}
