/*
 * Adds a coin amount and a seal string to User for seat occupants; writeToParcel emits one marker
 * int, which createFromParcel consumes so the read position matches what was written before it
 * returns a new default instance.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveSeatUser : User() {
    val recharge_amount: Double? = null //金币数目
    val guard: String? = null //印章

    // Only a marker value is written; the fields are not parcelled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<LiveSeatUser> {
        override fun createFromParcel(parcel: Parcel): LiveSeatUser {
            parcel.readInt()
            return LiveSeatUser()
        }

        override fun newArray(size: Int): Array<LiveSeatUser?> {
            return arrayOfNulls(size)
        }
    }
}
