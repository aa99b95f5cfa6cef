/*
 * Bundles a match's league, match and sport identifiers and its match type so they can pass
 * through an Android Parcel.
 */
package com.selreria.betting.bean.net

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 投注列表参数
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class GameMatchInfoBean(
    val leagueId:String="",
    val leagueName:String="",
    val matchId:String="" ,//比赛id
    val sportType:String="",
    // 1: 早盘 其他: 滚球
    val matchType:String="",
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the five strings in constructor order; createFromParcel reads them back by position,
     * so both orders must stay the same.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out){
            writeString(leagueId)
            writeString(leagueName)
            writeString(matchId)
            writeString(sportType)
            writeString(matchType)
        }
    }
    companion object CREATOR : Parcelable.Creator<GameMatchInfoBean> {
        override fun createFromParcel(parcel: Parcel): GameMatchInfoBean {
            // Each !! asserts a non-null read, which holds because writeToParcel only writes these
            // non-null String properties.
            return GameMatchInfoBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }
        override fun newArray(size: Int): Array<GameMatchInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
