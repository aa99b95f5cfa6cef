/*
 * Sets the spacing around each cell of a betting grid in a RecyclerView, using the game type and
 * bet type fixed at construction. For four game types the spacing follows the bet type: two-column
 * layouts get a gap between the columns, and bottom gaps go on chosen rows. Bet types not matched
 * there get no offsets. Every other game type only gets a bottom gap under each cell except the
 * last spanCount of a GridLayoutManager.
 */
package com.selreria.game.ui.widget.support

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.game.bean.bet.BetTypeInfo
import com.selreria.game.bean.enums.BetTypeEnum
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 直播paly下注
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LiveRoomBettingItemDecoration(
    private val gameType: String,
    private val betTypeInfo: BetTypeInfo
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // Looked up once so the four comparisons below test the same value.
        val gameTypeValue = GameTypeEnum.getGameTypeValue(gameType)
        if (
            gameTypeValue == GameTypeEnum.M12.value() ||
            gameTypeValue == GameTypeEnum.W24.value() ||
            gameTypeValue == GameTypeEnum.TOTO_36.value() ||
            gameTypeValue == GameTypeEnum.LIVE_48.value()
        ) {
            when {
                // Two-column layout: each side of the centre line gets 12dp, so the gap between
                // columns totals 24dp.
                betTypeInfo.key == BetTypeEnum.LIANG_MIAN.value || betTypeInfo.key == BetTypeEnum.HAO_DUAN.value -> {
                    val pos = parent.getChildAdapterPosition(view)
                    // Even adapter positions are the left column and odd positions the right, so 0
                    // gets a right inset and 1 a left inset.
                    if (pos % 2 == 0) {
                        // 左边
                        outRect.right = SmartUtil.dp2px(12f)
                    } else {
                        outRect.left = SmartUtil.dp2px(12f)
                    }
                    // Only positions 0 and 1, the first row, get the 14dp bottom gap; later rows
                    // have none.
                    if (pos < 2) {
                        outRect.bottom = SmartUtil.dp2px(14f)
                    }
                }

                betTypeInfo.key == BetTypeEnum.SE_BO.value -> {
                    // 色波
                    val pos = parent.getChildAdapterPosition(view)
                    // With no adapter the count falls back to 0, so the last index is -1.
                    val isLast = (parent.adapter?.itemCount ?: 0) - 1 == pos
                    // Every item but the last gets 14dp below it, so no gap follows the list's
                    // end.
                    if (!isLast) {
                        outRect.bottom = SmartUtil.dp2px(14f)
                    }
                }

                betTypeInfo.key == BetTypeEnum.WEI_ZHI.value -> {
                    val pos = parent.getChildAdapterPosition(view)
                    val isLast = (parent.adapter?.itemCount ?: 0) - 1 == pos
                    // Only the first two positions get the column gap; later items span without
                    // horizontal insets.
                    when (pos) {
                        0 -> {
                            outRect.right = SmartUtil.dp2px(12f)
                        }
                        1 -> {
                            outRect.left = SmartUtil.dp2px(12f)
                        }
                    }
                    if (!isLast) {
                        outRect.bottom = SmartUtil.dp2px(14f)
                    }
                }
            }

        } else {
            // 默认的
            if (parent.layoutManager is GridLayoutManager) {
                // The cast only yields null if the manager changes between the check and the cast;
                // let skips that case.
                val layoutManager = parent.layoutManager as? GridLayoutManager
                layoutManager?.let {
                    val position = parent.getChildAdapterPosition(view)
                    // For example, with 10 items and 3 spans, positions 0 to 6 get a bottom gap
                    // and positions 7 to 9 do not.
                    if (position < it.itemCount - it.spanCount) {
                        // HE_NEI games use a 10dp gap; all other game types use 20dp.
                        outRect.bottom =
                            if (GameTypeEnum.HE_NEI.value() == GameTypeEnum.getGameTypeValue(gameType)) SmartUtil.dp2px(10f) else SmartUtil.dp2px(20f)
                    }
                }
            }
        }
    }
}
