/*
 * Represents one entry of the live-room list and can be passed through a Parcel. writeToParcel and
 * createFromParcel must walk the fields in the same order. Strings are written directly, while
 * nullable Ints and the Relation object each get a 0/1 presence flag followed by the value only if
 * present. Adding, removing or reordering a field means changing both methods together, or every
 * later field is read from the wrong position.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 直播间列表项
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveItem(
    var live_id: String? = null,// 直播间id
    var type: Int? = null,// 直播间状态 1、直播中 2、静默中 3、回放中
    var city: String? = null,
    var title: String? = null,
    var nickname: String? = null,// 主播昵称
    var audience_num: String? = null,
    var cover: String? = null,//封面
    var price: String? = null,//价格
    var relation: Relation? = null,// 关系
    var live_type: Int? = null,// 直播间类型  1：电话直播间  2：电脑直播间  3：赛事直播间
    var home_team_icon: String? = null,// 主队头像url（赛事直播间）
    var away_team_icon: String? = null, // 客队头像url（赛事直播间）
    var show_title_type: Int? = null,
    var currentPage: Int? = null,//当前页码数
    var is_remote: Int? = null// 1-直播间小玩具开关
) : Parcelable {

    /**
     * Returns 0 because no field holds special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(live_id)
        // For example, type = 2 writes 1 then 2, while type = null writes just 0 and the reader
        // consumes no value for it.
        parcel.writeInt(if (type == null) 0 else 1)
        type?.let { parcel.writeInt(it) }
        parcel.writeString(city)
        parcel.writeString(title)
        parcel.writeString(nickname)
        parcel.writeString(audience_num)
        parcel.writeString(cover)
        parcel.writeString(price)
        // Relation is written by its own writeToParcel after the flag, and the reader rebuilds it
        // with Relation.CREATOR from the same bytes.
        parcel.writeInt(if (relation == null) 0 else 1)
        relation?.writeToParcel(parcel, flags)
        parcel.writeInt(if (live_type == null) 0 else 1)
        live_type?.let { parcel.writeInt(it) }
        parcel.writeString(home_team_icon)
        parcel.writeString(away_team_icon)
        parcel.writeInt(if (show_title_type == null) 0 else 1)
        show_title_type?.let { parcel.writeInt(it) }
        parcel.writeInt(if (currentPage == null) 0 else 1)
        currentPage?.let { parcel.writeInt(it) }
        // is_remote is the last field written, so it must stay the last one read in
        // createFromParcel.
        parcel.writeInt(if (is_remote == null) 0 else 1)
        is_remote?.let { parcel.writeInt(it) }
    }

    companion object CREATOR : Parcelable.Creator<LiveItem> {
        override fun createFromParcel(parcel: Parcel): LiveItem {
            // Reads strictly in write order: for each flagged field, a readInt of 0 maps to null
            // and consumes nothing more, and any other flag is followed by reading the value
            // itself.
            return LiveItem(
                live_id = parcel.readString() ?: null,
                type = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                city = parcel.readString() ?: null,
                title = parcel.readString() ?: null,
                nickname = parcel.readString() ?: null,
                audience_num = parcel.readString() ?: null,
                cover = parcel.readString() ?: null,
                price = parcel.readString() ?: null,
                relation = parcel.readInt().let { if (it == 0) null else Relation.CREATOR.createFromParcel(parcel) },
                live_type = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                home_team_icon = parcel.readString() ?: null,
                away_team_icon = parcel.readString() ?: null,
                show_title_type = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                currentPage = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                is_remote = parcel.readInt().let { if (it == 0) null else parcel.readInt() }
            )
        }

        /**
         * Gives the Parcelable machinery an array of the requested size filled with nulls.
         */
        override fun newArray(size: Int): Array<LiveItem?> {
            return arrayOfNulls(size)
        }
    }

}
