/*
 * Holds one bank card record from the card list, with a nested Withdrawal block of currency and
 * ratio strings. It also builds a short label from the bank name and the tail of the card number.
 */
package com.selreria.topup.entity

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 银行卡佣金比例表
 *
 */
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class BankCard {
    var icon: String? = null
    var latest_active //0: 未使用 1: 可用 2:已经使用过
            : Int = 2
    var type //3：充币 2：提现
            : Int? = null
    var real_name: String? = null
    var bank_name: String? = null
    var id: Int? = null
    var card_number: String? = null
        get() =  field
    var withdrawal: Withdrawal? = null

    /**
     * Keeps the last four characters of card_number: "6222001234" gives start 6 and the label
     * "bank_name 1234". A number shorter than four characters is shown whole, and a null number or
     * bank_name appears as the text null.
     */
    fun getFormatName() : String {
        val length = card_number?.length ?: 0
        var start = length - 4
        var cardNo = card_number

        if (start >= 0 && length > 0) {
            cardNo = card_number?.substring(start, length)
        }
        return "$bank_name $cardNo"
    }

    @ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
    class Withdrawal {
        var currency_symbol: String? = null
            private set
        var diamond: String? = null
            private set
        var coin: String? = null
            private set
        var currency: String? = null
            private set
        var ratio: String? = null
            private set
        var currency_name: String? = null
            private set
    }

}
