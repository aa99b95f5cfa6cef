/*
 * Narrows the generic betting record so its entries are BetsRecordsBean items.
 */
package com.selreria.game.bean.record

import com.selreria.game.bean.BetsRecordsBean
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LotteryBettingRecord : BettingRecord<BetsRecordsBean>() {
}
