package com.selreria.common.data.entitys.ws

/** A chat line telling that a user received a red packet (command, condition or ticker). */
class ChatMsgRecevieRedPacket : BaseWSMessage<ChatMsgRecevieRedPacket.Body>() {

    class Body {
        var nickname: String? = null
        var amount: String? = null
        var issue_condition: Int? = null
    }
}
