/*
 * Payload of rechargeOffline: a currency label and an amount, both strings that other code can
 * read but only this class can set.
 */
package com.selreria.topup.entity

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class CurrencyAmount {
    var currency: String? = null
        private set
    var currency_amount: String? = null
        private set
}
