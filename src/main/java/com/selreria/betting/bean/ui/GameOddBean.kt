/*
 * Holds one odds entry with its match, game and league context and selection and running flags,
 * and makes it Parcelable so Android can pass it through a Parcel. writeToParcel writes every
 * field in declaration order, and the private parcel constructor, called by CREATOR, reads them
 * back in that same order.
 */
package com.selreria.betting.bean.ui

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class GameOddBean(
    var id: String? = null,
    var name: String? = null,
    var handicap: String = "",
    var handiShow: String = "",
    var handiOrder: String = "",
    var trend: String = "",
    var trendShow: String = "",
    var odd: String = "",
    var oddState: Int = 0,
    var itemColor: String = "",

    var matchId: String = "",
    var matchHome: String = "",
    var matchGuest: String = "",
    var gameId: String = "",
    var gameStr: String = "",
    var leagueId: String = "",
    var leagueStr: String = "",

    var isGateSelect: Boolean = false, //是否被选中
    var isRunning: Boolean = false,
    var showCurSore: Boolean = false,
    var extra: String = "",
    var matchType: String = "",
) : Parcelable {

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameOddBean> = object : Parcelable.Creator<GameOddBean> {
            override fun createFromParcel(parcel: Parcel): GameOddBean {
                return GameOddBean(parcel)
            }

            override fun newArray(size: Int): Array<GameOddBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each read must match writeToParcel in order and type. Moving or adding a field on only one
     * side shifts every later value. Only id and name may come back null. The other strings use
     * !!, so a null there throws.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),

        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,

        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,

        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)

        parcel.writeString(handicap)
        parcel.writeString(handiShow)
        parcel.writeString(handiOrder)
        parcel.writeString(trend)
        parcel.writeString(trendShow)
        parcel.writeString(odd)
        parcel.writeInt(oddState)
        parcel.writeString(itemColor)

        parcel.writeString(matchId)
        parcel.writeString(matchHome)
        parcel.writeString(matchGuest)
        parcel.writeString(gameId)
        parcel.writeString(gameStr)
        parcel.writeString(leagueId)
        parcel.writeString(leagueStr)

        // Booleans travel as 1 or 0, and the constructor treats any nonzero int as true.
        parcel.writeInt(if (isGateSelect) 1 else 0)
        parcel.writeInt(if (isRunning) 1 else 0)
        parcel.writeInt(if (showCurSore) 1 else 0)
        parcel.writeString(extra)
        parcel.writeString(matchType)
    }
}
