/*
 * Bet item model that is passed between Android components as a Parcel. writeToParcel writes its
 * eight fields in declaration order, and CREATOR reads them back in that same order to rebuild the
 * object.
 */
package com.selreria.game.bean.reconsitution.entity

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LotteryGameBetItemInfo(
    var key: String? = null,
    var odds: String? = null,
    var isSelected: Boolean = false,
    var betPlayKey: String? = null,
    var betCount: Int = 1,
    var betMultiple: Int = 1,
    var coin: Long = 0,
    var gameType: String? = null
) : Parcelable {
    /**
     * createFromParcel must read in exactly the order writeToParcel writes. If one side is
     * reordered, every later field is read from the wrong slot.
     */
    companion object CREATOR : Parcelable.Creator<LotteryGameBetItemInfo> {
        override fun createFromParcel(parcel: Parcel): LotteryGameBetItemInfo {
            return LotteryGameBetItemInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LotteryGameBetItemInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(odds)
        // isSelected is stored as the int 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeString(betPlayKey)
        parcel.writeInt(betCount)
        parcel.writeInt(betMultiple)
        // coin is a Long, so it must be paired with readLong and not readInt, or the following
        // gameType string is misread.
        parcel.writeLong(coin)
        parcel.writeString(gameType)
    }
}
