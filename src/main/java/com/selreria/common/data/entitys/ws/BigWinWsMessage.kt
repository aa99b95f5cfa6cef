package com.selreria.common.data.entitys.ws

/** A big-win notice: who won how much, and the room it was won in. */
class BigWinWsMessage : BaseWSMessage<BigWinWsMessage.BinWinContent>() {

    class BinWinContent {
        var amount: String? = null
        var content: String? = null
        var nickname: String? = null
        var live_id: String? = null
    }
}
