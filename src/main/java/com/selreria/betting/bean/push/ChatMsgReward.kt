/*
 * Defines a BaseWSMessage whose nullable content is a User subtype carrying an amount string.
 * Writing and reading a RewardContent to a parcel moves a single int and nothing else.
 */
package com.selreria.betting.bean.push

import android.os.Parcel
import android.os.Parcelable
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.entitys.ws.BaseWSMessage

class ChatMsgReward: BaseWSMessage<ChatMsgReward.RewardContent?>() {

    class RewardContent : User() {
        var amount: String? = null

        // Only a marker int is parceled; the fields are not written
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<RewardContent> {
            override fun createFromParcel(parcel: Parcel): RewardContent {
                // The int is read only to keep the parcel position in step with writeToParcel; the
                // result is a new instance, so amount comes back null.
                parcel.readInt()
                return RewardContent()
            }

            override fun newArray(size: Int): Array<RewardContent?> {
                return arrayOfNulls(size)
            }
        }
    }

}
