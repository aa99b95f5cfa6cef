/*
 * Extends RankItem with a total count, a win count and a win probability, all kept as nullable
 * strings.
 */
package com.selreria.common.data.entitys.rank

import android.os.Parcel
import android.os.Parcelable

class BettingRankItem: RankItem() {
    var all_num:String? = null
    var win_num:String? = null
    var winning_probability :String? = null

    /**
     * The parcel form is a single int 1. createFromParcel reads that int and returns a new default
     * instance, so the write and read sides must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BettingRankItem> {
        override fun createFromParcel(parcel: Parcel): BettingRankItem {
            parcel.readInt()
            return BettingRankItem()
        }

        override fun newArray(size: Int): Array<BettingRankItem?> {
            return arrayOfNulls(size)
        }
    }
}
