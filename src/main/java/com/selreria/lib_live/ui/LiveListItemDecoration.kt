package com.selreria.lib_live.ui

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.list.BannerViewDelegate
import com.selreria.lib_live.feature.live.list.LiveItemViewDelegate
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
/**
 * RecyclerView item decoration that handles spacing for live room list items.
 * Applies different spacing rules for regular room items and banner items:
 * - Room items: Gets bottom spacing and horizontal spacing based on column position
 * - Banner items: Gets a small top spacing and a fixed margin on the other sides
 */
class LiveListItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * RecyclerView resets outRect to zero before this call. Views without grid layout params, and
     * holders of any other type, get no offsets.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutParams = view.layoutParams as? GridLayoutManager.LayoutParams
        layoutParams?.let {
            val viewHolder = parent.getChildViewHolder(view)
            if (viewHolder is LiveItemViewDelegate.ViewHolder){
                // Any spanIndex other than 0 is treated as the right column.
                val spanIndex = it.spanIndex
                val spacingVertical = SmartUtil.dp2px(5f)
                outRect.bottom = spacingVertical

                val position = viewHolder.layoutPosition
                // Adjust horizontal spacing based on spanIndex
                if (spanIndex == 0) { // Left column
                    outRect.left = spacingVertical * 2 // Slightly more margin on the left
                    outRect.right = spacingVertical
                } else { // Right column
                    outRect.left = spacingVertical
                    outRect.right = spacingVertical * 2 // Slightly more margin on the right
                }
            }else if(viewHolder is BannerViewDelegate.ViewHolder){
                val margin = SmartUtil.dp2px(5f)
                outRect.top = margin
                // getDimension returns a pixel float, and toInt() truncates the fraction.
                outRect.bottom = view.resources.getDimension(R.dimen.lib_live_live_list_margin_left_right).toInt()
                outRect.left = view.resources.getDimension(R.dimen.lib_live_live_list_margin_left_right).toInt()
                outRect.right = view.resources.getDimension(R.dimen.lib_live_live_list_margin_left_right).toInt()
            }
        }
    }
}
