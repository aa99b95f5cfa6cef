/*
 * Message whose Content holds nickname, platform, amount and product, all nullable strings.
 */
package com.selreria.common.data.entitys.ws

class ThirdGameOrderMessage : BaseWSMessage<ThirdGameOrderMessage.Content>() {
    class Content {
        val nickname: String? = null
        val platform: String? = null
        val amount: String? = null
        val product: String? = null
    }
}
