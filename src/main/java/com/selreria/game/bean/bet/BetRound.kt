/*
 * Carries one betting round's state across Android parcels: game, number, lock flag, countdown,
 * winning keys, tips, card result and card status. Each nullable scalar and the GameResult are
 * written as a presence int, 0 for null and 1 otherwise, followed by the value when present.
 * CREATOR reads the same sequence back in constructor order.
 */
package com.selreria.game.bean.bet

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BetRound(
    var game: String? = null,
    var number: String? = null,
    var is_locking: Boolean? = null,
    var countdown: Int? = null,
    var win_key: Array<String>? = null,
    var tip: Array<String>? = null,
    var cards_dic: GameResult? = null,
    var cards_status: Int? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(game)
        parcel.writeString(number)
        // For example, is_locking true writes 1 then 1, while null writes a single 0 and no value.
        if (is_locking == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (is_locking!!) 1 else 0)
        }
        if (countdown == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(countdown!!)
        }
        // writeStringArray handles null arrays itself, so these two need no presence flag.
        parcel.writeStringArray(win_key)
        parcel.writeStringArray(tip)
        if (cards_dic == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            cards_dic!!.writeToParcel(parcel, flags)
        }
        if (cards_status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cards_status!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<BetRound> {
        override fun createFromParcel(parcel: Parcel): BetRound {
            // Kotlin evaluates these arguments left to right, so each read consumes the parcel in
            // the order writeToParcel wrote it. Reordering either side would shift every later
            // field.
            return BetRound(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.createStringArray(),
                parcel.createStringArray(),
                if (parcel.readInt() == 0) null else GameResult.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<BetRound?> {
            return arrayOfNulls(size)
        }
    }
}
