/*
 * Socket message whose content carries a follow-order: the order itself plus cost, game, nickname
 * and show_id strings, all nullable and null by default.
 */
package com.selreria.game.bean.ws

import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.game.bean.bet.GameFollowOrder
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class GameDoOrderMsg : BaseWSMessage<GameDoOrderMsg.GameFollowContent>() {
    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class GameFollowContent {
        var order: GameFollowOrder? = null
        var cost: String? = null
        var game: String? = null
        var nickname: String? = null
        var show_id: String? = null
    }
}
