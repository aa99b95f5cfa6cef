/*
 * Message whose Content holds a nullable int type plus nullable return_string and img strings.
 */
package com.selreria.common.data.entitys.ws

class WishFinishedMessage : BaseWSMessage<WishFinishedMessage.Content>() {

    class Content {
        val type: Int? = null
        val return_string: String? = null
        val img: String? = null
    }
}
