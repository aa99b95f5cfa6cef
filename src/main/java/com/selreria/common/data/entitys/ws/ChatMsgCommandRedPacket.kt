/*
 * Binds BaseWSMessage to a RedPacket payload, adding no members.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.redpacket.RedPacket

class ChatMsgCommandRedPacket : BaseWSMessage<RedPacket>()
