/*
 * Message whose Content holds income as a nullable string, not a number.
 */
package com.selreria.common.data.entitys.ws

class RefreshIncomeMessage : BaseWSMessage<RefreshIncomeMessage.Content>() {

    class Content {
        val income: String? = null
    }
}
