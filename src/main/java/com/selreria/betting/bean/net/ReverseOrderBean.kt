/*
 * Holds one reverse-order bet entry as strings so it can be passed between Android components as a
 * Parcelable. writeToParcel writes the thirteen fields in declaration order, and createFromParcel
 * reads them back in that same order into the constructor, so the two sequences must stay aligned.
 */
package com.selreria.betting.bean.net

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

// 反单投注 item
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class ReverseOrderBean(
    val match_id: String, //	赛事id
    val play: String, //	玩法
    val playTag: String, //	玩法标签
    val trend: String, //	趋势
    val trendShow: String, //	趋势展示
    var yield_rate: String, //	收益率
    var total_cost: String, //	投注总额
    var odds: String, //	当前赔率
    var better_odds: String, //	优于赔率
    val live_room_id: String?, //主播房间id
    val anchor_show_id: String?, //主播表演id
    val is_follow: String, // 是否跟单
    val follow_order_id: String // 跟单id
) : Parcelable {
    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<ReverseOrderBean> {
        /**
         * Reads are positional: the sixth string read becomes yield_rate, the tenth live_room_id.
         */
        override fun createFromParcel(parcel: Parcel) = ReverseOrderBean(
            parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<ReverseOrderBean?> = arrayOfNulls(size)
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Adding a field needs a write here and a read at the same position in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(match_id)
        out.writeString(play)
        out.writeString(playTag)
        out.writeString(trend)
        out.writeString(trendShow)
        out.writeString(yield_rate)
        out.writeString(total_cost)
        out.writeString(odds)
        out.writeString(better_odds)
        out.writeString(live_room_id)
        out.writeString(anchor_show_id)
        out.writeString(is_follow)
        out.writeString(follow_order_id)
    }
}
