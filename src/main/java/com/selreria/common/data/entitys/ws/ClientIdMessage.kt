/*
 * Message whose body carries one nullable client_id string.
 */
package com.selreria.common.data.entitys.ws

class ClientIdMessage : BaseWSMessage<ClientIdMessage.MsgBody>() {
    class MsgBody {
        val client_id: String? = null
    }
}
