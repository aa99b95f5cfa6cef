/*
 * Message whose Content has nickname, platform, amount, product and prize, all nullable strings.
 */
package com.selreria.common.data.entitys.ws

class ThirdGameWinOrder : BaseWSMessage<ThirdGameWinOrder.Content>() {
    class Content {
        val nickname: String? = null
        val platform: String? = null
        val amount: String? = null
        val product: String? = null
        val prize: String? = null
    }
}
