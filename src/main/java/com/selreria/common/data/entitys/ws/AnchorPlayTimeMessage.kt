/*
 * Message whose Content payload has a single minutes field defaulting to null.
 */
package com.selreria.common.data.entitys.ws

class AnchorPlayTimeMessage : BaseWSMessage<AnchorPlayTimeMessage.Content>() {

    class Content {
        val minutes:Long? = null
    }
}
