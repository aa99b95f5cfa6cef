/*
 * Pairs a people-number string with an optional user avatar and parcels them with the same layout
 * as the gift bean: the string, then an int flag, then the avatar data only when the flag is set.
 * Reader and writer must stay in matching order.
 */
package com.selreria.common.data.entitys.main

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class AnchorGuardBean(
    val people_number: String?,
    val user: AvatarBean?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(people_number)
        // Presence flag precedes the nested bean
        if (user == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            user.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnchorGuardBean> {
        /**
         * Arguments are evaluated left to right, so the readString call runs before the flag is
         * read. This matches the write order exactly; if the two were swapped, the string would be
         * read as a flag.
         */
        override fun createFromParcel(parcel: Parcel): AnchorGuardBean {
            return AnchorGuardBean(
                parcel.readString(),
                if (parcel.readInt() == 0) null else AvatarBean.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AnchorGuardBean?> {
            return arrayOfNulls(size)
        }
    }
}
