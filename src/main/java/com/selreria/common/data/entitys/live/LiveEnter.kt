/*
 * Holds the data received on entering a live room and defines two nested Parcelable types: Match,
 * with four team strings, and RechargeUser, with a guard string and two nullable ints. Each nested
 * creator reads fields in exactly the order its writeToParcel writes them. Counter fields are
 * strings with zero defaults.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import com.selreria.common.data.entitys.redpacket.RedPacket
import com.selreria.common.data.entitys.toy.ToyRemoteGame
import com.selreria.common.data.entitys.user.Anchor
import com.selreria.common.data.entitys.user.LiveSeatUser
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveEnter {
    var live: LiveShareInfos? = null

    /**
     * relation, user, seat_number, greet and remote_game have private setters, so outside code can
     * read them but not assign them.
     */
    var relation: Relation? = null
        private set
    var business_card: LiveBusinessCard? = null
    var match: Match? = null
    var share: LiveShare? = null
    var user: RechargeUser? = null
        private set
    var attention: Int? = null
    var seat_number: Int? = null
        private set
    var seat: List<LiveSeatUser>? = null
    var greet: String? = null
        private set
    var remote_game: ToyRemoteGame? = null
        private set
    var red_packet: RedPacket? = null
    var deduction_info: LiveRoomType? = null
    /**
     * Counts are kept as strings and start at "0" or "0.0", so they hold a value even before
     * anything is assigned.
     */
    var audience_num = "0"
    var income = "0.0"
    var guard_num = "0"
    var anchor: Anchor? = null
    var url: String? = null

    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    data class Match(
        val home_team_icon: String? = null,
        val away_team_icon: String? = null,
        val home_team_name: String? = null,
        val away_team_name: String? = null
    ) : Parcelable {
        /**
         * Writes the fields in constructor order, and createFromParcel reads them back
         * positionally in that order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(home_team_icon)
            parcel.writeString(away_team_icon)
            parcel.writeString(home_team_name)
            parcel.writeString(away_team_name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Match> {
            override fun createFromParcel(parcel: Parcel): Match {
                return Match(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Match?> {
                return arrayOfNulls(size)
            }
        }
    }

    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    data class RechargeUser(
        var guard: String? = null,
        var first_recharge: Int? = null,
        var have_unread: Int? = null
    ) :
            Parcelable {
        /**
         * guard is written first as a plain nullable string.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(guard)
            // Each nullable int is written with a presence marker: 0 for null, or 1 followed by
            // the value. For example, first_recharge = 5 writes 1 then 5, while null writes only
            // 0.
            if (first_recharge == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The !! is needed because smart casts do not apply to mutable properties, even
                // right after the null check.
                parcel.writeInt(first_recharge!!)
            }
            if (have_unread == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(have_unread!!)
            }

        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<RechargeUser> {
            override fun createFromParcel(parcel: Parcel): RechargeUser {
                // For each nullable int, the marker is read first, and the value is read only when
                // the marker is nonzero, mirroring writeToParcel. Kotlin evaluates arguments left
                // to right, so the reads happen in the order they were written.
                return RechargeUser(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            /**
             * Returns an array of nulls of the requested size.
             */
            override fun newArray(size: Int): Array<RechargeUser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
