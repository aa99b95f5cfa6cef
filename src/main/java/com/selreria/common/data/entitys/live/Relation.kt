/*
 * Carries linked data for a live item and passes it between Android components as a Parcelable.
 * writeToParcel lays out the fields in declaration order, and CREATOR.createFromParcel reads them
 * back in that same order, so the two methods must change together. A nested RelationCurrentRound
 * is written inline by its own writeToParcel and read back by its own CREATOR.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 关联数据。
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class Relation(
    var id: String = "",
    var type: String? = null,
    var source: Int? = null,
    var home_team_name: String? = null,
    var away_team_name: String? = null,
    var current_round: RelationCurrentRound? = null,
    var gameName: String = "",
    var gameIcon: String = "",
):
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        // Nullable values are written as a presence flag followed by the value
        val source = source
        if (source == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(source)
        }
        parcel.writeString(home_team_name)
        parcel.writeString(away_team_name)
        val currentRound = current_round
        if (currentRound == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The round has no length prefix, so the parent's later reads stay aligned only
            // because RelationCurrentRound's CREATOR reads exactly what its writeToParcel wrote.
            currentRound.writeToParcel(parcel, flags)
        }
        parcel.writeString(gameName)
        parcel.writeString(gameIcon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Relation> {
        override fun createFromParcel(parcel: Parcel): Relation {
            // The !! reads are for id, gameName and gameIcon, which are non-null, so writeToParcel
            // never writes null for them.
            return Relation(
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) RelationCurrentRound.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Relation?> {
            return arrayOfNulls(size)
        }
    }
}
