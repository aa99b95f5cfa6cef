/*
 * Defines a BaseWSMessage whose nullable content is a User subtype with match, play and order
 * details. Its parcel methods move a single int, so any field values are lost when the object goes
 * through a parcel.
 */
package com.selreria.betting.bean.push

import android.os.Parcel
import android.os.Parcelable
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.entitys.ws.BaseWSMessage

class ChatMsgWinOrder: BaseWSMessage<ChatMsgWinOrder.WinOrderContent?>() {

    class WinOrderContent : User() {
        /**
         * Every field here is a nullable string, including amount and date, and none is parsed or
         * checked in this class.
         */
        var liveId: String? = null
        var away_team_name: String? = null
        var play_name: String? = null
        var handicap: String? = null
        var sport_type: String? = null
        var amount: String? = null
        var trend: String? = null
        var game_name: String? = null
        var order_id: String? = null
        var home_team_name: String? = null
        var date: String? = null

        // Only a marker int is parceled; the fields are not written
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<WinOrderContent> {
            override fun createFromParcel(parcel: Parcel): WinOrderContent {
                // Consumes the marker int, then builds an empty instance, so liveId, order_id and
                // the other fields read null after unparceling.
                parcel.readInt()
                return WinOrderContent()
            }

            override fun newArray(size: Int): Array<WinOrderContent?> {
                return arrayOfNulls(size)
            }
        }
    }

}
