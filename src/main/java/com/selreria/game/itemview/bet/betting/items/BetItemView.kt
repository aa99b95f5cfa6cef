/*
 * Common contract that lets every bet option view display one BetItemInfo through bind.
 */
package com.selreria.game.itemview.bet.betting.items

import com.selreria.game.bean.bet.BetItemInfo
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
interface BetItemView {
    fun bind(betItemInfo: BetItemInfo)
}
