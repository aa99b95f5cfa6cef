/*
 * Carries the live, anchor, match-type and match IDs of a bet match between Android components by
 * flattening them into a Parcel. writeToParcel writes the four strings in a fixed order, and
 * CREATOR reads them back in that same order, so the two must change together.
 */
package com.selreria.betting.bean.ui

import android.os.Parcel
import android.os.Parcelable

data class BetMatchParamBean(
    val liveId: String,
    val anchorId: String,
    val matchType: String,
    val matchId: String,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(liveId)
        parcel.writeString(anchorId)
        parcel.writeString(matchType)
        parcel.writeString(matchId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BetMatchParamBean> =
            object : Parcelable.Creator<BetMatchParamBean> {
                override fun createFromParcel(parcel: Parcel): BetMatchParamBean {
                    // Each read is asserted non-null, and the positional arguments follow the
                    // write order: liveId, anchorId, matchType, matchId.
                    return BetMatchParamBean(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<BetMatchParamBean?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
