/*
 * Holds one bet-type category, a key plus its lottery bet items, in the same keyed shape as the
 * field comment shows.
 */
package com.selreria.game.bean.reconsitution.entity

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 下注玩法分类实体类
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LotteryGameBetTypeInfo {
    /**
     * "key": "bet",
     * "items": [
     *          ....
     *          ]
     */
    var key: String? = null
    /**
     * Defaults to null, so an absent item list stays distinct from an empty one.
     */
    var items: List<LotteryGameBetItemInfo>? = null
}
