/*
 * Chooses which item-view delegate class draws each betting item. The choice depends on the game
 * type given at construction and, for some types, on the item's key.
 */
package com.selreria.game.feature.game.bet.v

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.itemview.bet.betting.BettingItemViewDelegate
import com.selreria.game.itemview.bet.betting.items.HangItemViewDelegate
import com.selreria.game.itemview.bet.betting.items.ToToBettingItemViewDelegate
import com.alberio.muf.plugin.ModuleAnnotation
import kotlin.reflect.KClass

/**
 * 游戏下注-按游戏类型和下注项 key 选择条目视图
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
internal class BettingDelegateResolver(
    private val gameType: String?, ) : (Int, BetItemInfo) -> KClass<out ItemViewDelegate<BetItemInfo, *>> {

    /**
     * position is ignored; the result depends only on gameType and item.key.
     */
    override operator fun invoke(position: Int, item: BetItemInfo): KClass<out ItemViewDelegate<BetItemInfo, *>> {
        return when (gameType) {
            // For these four types, the six row and colour keys listed below use
            // HangItemViewDelegate and every other key uses ToToBettingItemViewDelegate. Any other
            // gameType, including null, uses BettingItemViewDelegate.
            GameTypeEnum.M12.value(),
            GameTypeEnum.W24.value(),
            GameTypeEnum.TOTO_36.value(),
            GameTypeEnum.LIVE_48.value() -> when(item.key) {
                "sebo_hong",
                "weizhi_dierhang",
                "weizhi_disihang",
                "weizhi_diyihang",
                "sebo_hei",
                "weizhi_disanhang",
                    -> HangItemViewDelegate::class
                else -> ToToBettingItemViewDelegate::class
            }
            else -> BettingItemViewDelegate::class
        }
    }
}
