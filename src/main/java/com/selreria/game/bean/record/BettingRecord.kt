/*
 * Generic betting-record payload: an optional list of entries of type T plus optional totals, with
 * money amounts kept as strings.
 */
package com.selreria.game.bean.record

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
open class BettingRecord<T> {
    val data: List<T>? = null
    val statistics: Statistics? = null

    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class Statistics {
        val total_stake: String? = null//总下注
        val total_profit: String? = null//	总派彩
    }
}
