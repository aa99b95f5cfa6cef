/*
 * Socket message type whose payload is BetWSNoticeData, declared without any fields or logic of
 * its own.
 */
package com.selreria.game.bean.ws

import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.game.bean.bet.BetWSNoticeData
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class GameNoticeMsg : BaseWSMessage<BetWSNoticeData>()
