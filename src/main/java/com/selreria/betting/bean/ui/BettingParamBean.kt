/*
 * Bundles the room, anchor, sport, match type, odds list and follow-order details needed to place
 * a bet, and moves them across a Parcel. writeToParcel emits fields in a fixed sequence, encoding
 * the odds list as a count followed by each GameOddBean's own encoding, and the stake behind a
 * presence flag. CREATOR must read in exactly that sequence, or every later field is misread.
 */
package com.selreria.betting.bean.ui

import android.os.Parcel
import android.os.Parcelable
import com.selreria.common.data.enums.OrderTypeEnum

/**
 * 建立投注参数
 *
 * @property roomId : String
 * @property anchorId : String 主播ID
 * @property matchType : String
 * @property gameOddList : List<GameOddBean>
 * @property mBgType : String
 */
data class BettingParamBean(
    val roomId: String,
    val anchorId: String, // 主播ID
    val sportType: String, // 球种 ， 赛事分类
    val matchType: String, // 主盘与滾球
    val gameOddList: List<GameOddBean>,
    val mBgType: String,
    val maintainStatus: String,
    val isFollowOrder: String = OrderTypeEnum.NORMAL.value(),
    val followOrderId: String? = null,
    val followOrderStake: Double? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(roomId)
        parcel.writeString(anchorId)
        parcel.writeString(sportType)
        parcel.writeString(matchType)
        // The count tells the reader how many GameOddBean records to decode, because they are
        // written inline with no separators; an empty list writes only 0.
        parcel.writeInt(gameOddList.size)
        gameOddList.forEach {
            it.writeToParcel(parcel , flags)
        }
        parcel.writeString(mBgType)
        parcel.writeString(maintainStatus)
        parcel.writeString(isFollowOrder)
        parcel.writeString(followOrderId)
        // The nullable stake gets a 0/1 flag before it: null writes just 0, while a stake of 12.5
        // writes 1 and then 12.5.
        if (followOrderStake == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(followOrderStake)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BettingParamBean> =
            object : Parcelable.Creator<BettingParamBean> {
                override fun createFromParcel(parcel: Parcel): BettingParamBean {
                    val roomId = parcel.readString()!!
                    val anchorId = parcel.readString()!!
                    val sportType= parcel.readString()!!
                    val matchType = parcel.readString()!!
                    val size = parcel.readInt()
                    val oddList = ArrayList<GameOddBean>(size)
                    for (i in 0 until size) {
                        // Decodes each odd from the shared parcel position, relying on GameOddBean
                        // reading exactly what its writeToParcel wrote.
                        val  item = GameOddBean.CREATOR.createFromParcel(parcel)
                        oddList.add(item)
                    }
                    val mBgType = parcel.readString()!!
                    val maintainStatus = parcel.readString()!!
                    val isFollowOrder = parcel.readString()!!
                    // Unlike the strings read before it, followOrderId is not asserted, so a null
                    // written for it comes back as null.
                    val followOrderId = parcel.readString()
                    // The double is consumed only when the flag is nonzero, mirroring the write
                    // side.
                    val followOrderStake = if (parcel.readInt() == 0) null else parcel.readDouble()
                    return BettingParamBean(roomId ,anchorId, sportType , matchType, oddList , mBgType , maintainStatus, isFollowOrder, followOrderId, followOrderStake )
                }

                override fun newArray(size: Int): Array<BettingParamBean?> {
                    return arrayOfNulls(size)
                }
            }
    }


}
