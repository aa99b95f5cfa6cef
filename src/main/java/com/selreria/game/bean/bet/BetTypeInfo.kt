/*
 * Plain holder that groups bet items under one bet-type key, matching the keyed object sketched in
 * the field comment.
 */
package com.selreria.game.bean.bet

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BetTypeInfo {
    /**
     * "key": "bet",
     * "items": [
     *          ....
     *          ]
     */
    var key: String? = null
    /**
     * Stays null until assigned, so callers must handle a missing list.
     */
    var items: List<BetItemInfo>? = null
}
