/*
 * Payload of getMyCards: the user's card list and a max count, both nullable.
 */
package com.selreria.topup.entity

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class MyCards {
    var card: List<BankCard>? = null
    var max: Int? = null
}
