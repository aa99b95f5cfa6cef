/*
 * A websocket message type whose payload is a BetWSNoticeData.
 */
package com.selreria.game.bean.bet

import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BetWSEvent : BaseWSMessage<BetWSNoticeData>()
