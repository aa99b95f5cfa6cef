/*
 * Ranking entry built on User, adding an index, money, guard and live_id. It is open so that
 * BettingRankItem can extend it.
 */
package com.selreria.common.data.entitys.rank

import android.os.Parcel
import android.os.Parcelable
import com.selreria.common.data.entitys.user.User

open class RankItem: User() {
    var index:Int?=null
    /**
     * Money is kept as a string and starts as "0.00" rather than null.
     */
    var money:String = "0.00"
    var guard:String ?= null
    var live_id:String ?= null
    /**
     * Writes only the int 1. createFromParcel reads that one int and returns a fresh default
     * RankItem.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
    companion object CREATOR : Parcelable.Creator<RankItem> {
        override fun createFromParcel(parcel: Parcel): RankItem {
            parcel.readInt()
            return RankItem()
        }

        override fun newArray(size: Int): Array<RankItem?> {
            return arrayOfNulls(size)
        }
    }
}
