/*
 * Wraps a gift event payload, where GiftContent adds anchor nickname, live id, gift, count and
 * income fields to LiveRoomUser.
 */
package com.selreria.common.data.entitys.ws

import android.os.Parcel
import android.os.Parcelable

import com.selreria.common.data.entitys.gift.Gift
import com.selreria.common.data.entitys.user.LiveRoomUser

class GiftMessage : BaseWSMessage<GiftMessage.GiftContent>() {

    class GiftContent : LiveRoomUser() {
        var anchor_nickname: String? = null
        var live_id: String? = null
        var gift: Gift? = null
        var num: Int? = null
        var income: Double? = null

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes only one int; createFromParcel reads it back and returns GiftContent with default
         * values.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        /**
         * Naming the companion CREATOR makes Kotlin emit the static CREATOR field Parcelable
         * expects.
         */
        companion object CREATOR : Parcelable.Creator<GiftContent> {
            override fun createFromParcel(parcel: Parcel): GiftContent {
                parcel.readInt()
                return GiftContent()
            }

            override fun newArray(size: Int): Array<GiftContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
