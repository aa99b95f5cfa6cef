/*
 * Carries an optional reverse order together with league and team names and a background type,
 * which defaults to the WHITE skin value. It is passed through a parcel in a fixed layout: a
 * presence flag, the nested order when the flag is 1, then four strings. createFromParcel must
 * read these in the same order that writeToParcel writes them.
 */
package com.selreria.betting.bean.reverse

import android.os.Parcel
import android.os.Parcelable
import com.selreria.betting.bean.net.ReverseOrderBean
import com.selreria.common.data.enums.SkinTypeEnum

/**
 * 反水玩法订单中显示选中的一些字段
 *
 * reverseOrder 反水玩法的订单
 * leagueName 赛事名
 * homeName 主队名
 * awayName 客队名
 * bgType 背景类型
 */
data class ReverseBetShow(
        var reverseOrder: ReverseOrderBean?,
        val leagueName : String,
        val homeName: String,
        val awayName: String,
        var bgType: String = SkinTypeEnum.WHITE.value()
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 before the nested order and 0 when it is null, so the reader knows whether the
        // ReverseOrderBean bytes follow.
        reverseOrder?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        // Written in this fixed order: league, home, away, then bgType.
        parcel.apply {
            writeString(leagueName)
            writeString(homeName)
            writeString(awayName)
            writeString(bgType)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReverseBetShow> {
            override fun createFromParcel(parcel: Parcel): ReverseBetShow {
                // The !! assertions hold because all four strings were written from non-null
                // properties.
                return ReverseBetShow(
                        reverseOrder = if (parcel.readInt() == 0) null else ReverseOrderBean.CREATOR.createFromParcel(parcel),
                        leagueName = parcel.readString()!!,
                        homeName = parcel.readString()!!,
                        awayName = parcel.readString()!!,
                        bgType = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ReverseBetShow?> {
                return arrayOfNulls(size)
            }
        }
    }
}
