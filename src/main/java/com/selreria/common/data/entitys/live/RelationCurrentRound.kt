/*
 * Holds a round's number, lock state and countdown and serializes them as a Parcelable, with
 * createFromParcel reading the fields in exactly the order writeToParcel writes them.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

//关联数据。
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class RelationCurrentRound(
    val number: String?,
    val is_locking: Boolean?,
    val countdown: Int?,
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(number)
        // Nullable values are written as a presence flag followed by the value
        val isLocking = is_locking
        if (isLocking == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A present Boolean is stored as an int after the flag: true writes 1 then 1, false
            // writes 1 then 0, and null writes only 0.
            parcel.writeInt(if (isLocking) 1 else 0)
        }
        val countdown = countdown
        if (countdown == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(countdown)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RelationCurrentRound> {
        override fun createFromParcel(parcel: Parcel): RelationCurrentRound {
            // Any non-zero int reads back as true, and the flag must be checked first so that a
            // missing value consumes one int, not two.
            return RelationCurrentRound(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<RelationCurrentRound?> {
            return arrayOfNulls(size)
        }
    }
}
