package com.selreria.common.data.entitys.ws

import com.alberio.muf.plugin.ModuleAnnotation

/** A red packet received in the room (command, condition or ticket red packet). */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class ChatMsgRecevieRedPacket : BaseWSMessage<ChatMsgRecevieRedPacket.Content>() {
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class Content(
        var nickname: String? = null,
        var amount: String? = null,
        var issue_condition: String? = null
    )
}
