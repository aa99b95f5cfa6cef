/*
 * Last round result that is parcelled field by field. The string arrays are written directly,
 * while the nullable cards_dic and cards_status are each preceded by a 0/1 presence flag.
 * cards_dic is nested by calling its own writeToParcel, and createFromParcel mirrors this with
 * GameResult.CREATOR, so both sides must keep the same order.
 */
package com.selreria.game.bean.reconsitution.entity

import android.os.Parcel
import android.os.Parcelable

import com.selreria.game.bean.bet.GameResult
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LotteryGameLastRound(
    var number: String? = null,
    var tip: Array<String>? = null,  //开奖号码
    var win_key: Array<String>? = null, //中奖key
    var cards_dic: GameResult? = null,
    var cards_status: Int? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(number)
        // writeStringArray records a null array and createStringArray returns it as null, so tip
        // and win_key need no presence flag.
        dest.writeStringArray(tip)
        dest.writeStringArray(win_key)
        cards_dic.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                // The nested result is written inline into the same parcel right after its flag.
                // GameResult.CREATOR must consume exactly what this call writes, or cards_status
                // is read from the wrong position.
                it.writeToParcel(dest, flags)
            }
        }
        cards_status.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                // For example, cards_status = 3 writes 1 then 3, while null writes just 0.
                dest.writeInt(it)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LotteryGameLastRound> {
        override fun createFromParcel(parcel: Parcel): LotteryGameLastRound {
            return LotteryGameLastRound(
                parcel.readString(),
                parcel.createStringArray(),
                parcel.createStringArray(),
                parcel.readInt().takeIf { it != 0 }?.let { GameResult.CREATOR.createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() }
            )
        }

        override fun newArray(size: Int): Array<LotteryGameLastRound?> {
            return arrayOfNulls(size)
        }
    }
}
