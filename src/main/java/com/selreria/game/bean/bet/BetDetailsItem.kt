/*
 * Carries one bet line of an order and can travel through an Android Parcel. Its cost and
 * win_amount getters format the stored text, except while writeToParcel runs. During that call a
 * flag makes the getters return the raw value, so the parcel constructor stores unformatted
 * amounts.
 */
package com.selreria.game.bean.bet

import android.os.Parcel
import android.os.Parcelable
import com.selreria.common.utils.MoneyFormat

class BetDetailsItem() : Parcelable {
    var status: String? = null
    var game_item_key: String? = null
    var odds: String? = null

    var game_type: String? = null
    @Transient
    private var parcelRaw = false
    var cost: String? = null
        get() = if (parcelRaw) field else MoneyFormat.format(field ?: "0")
    var win_amount: String? = null
        get() = if (parcelRaw) field else MoneyFormat.format(field ?: "0")
    var code: String? = null

    constructor(parcel: Parcel) : this() {
        status = parcel.readString()
        game_item_key = parcel.readString()
        odds = parcel.readString()
        game_type = parcel.readString()
        cost = parcel.readString()
        win_amount = parcel.readString()
        code = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(game_item_key)
        parcel.writeString(odds)
        parcel.writeString(game_type)
        // Without raw mode the parcel would carry formatted text, which the rebuilt item's getters
        // would then format a second time.
        parcelRaw = true
        parcel.writeString(cost)
        parcel.writeString(win_amount)
        parcelRaw = false
        parcel.writeString(code)
    }

    companion object CREATOR : Parcelable.Creator<BetDetailsItem> {
        override fun createFromParcel(parcel: Parcel): BetDetailsItem {
            return BetDetailsItem(parcel)
        }

        override fun newArray(size: Int): Array<BetDetailsItem?> {
            return arrayOfNulls(size)
        }
    }
}
