/*
 * Holds an avatar and its border, written to a Parcel as two strings that createFromParcel reads
 * back in the same order. AnchorTodayGiftBean embeds it in its parcelled user list.
 */
package com.selreria.common.data.entitys.main

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class AvatarBean(
    val avatar: String?,
    val avatar_border: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(avatar_border)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvatarBean> = object : Parcelable.Creator<AvatarBean> {
            // The order must match writeToParcel, because swapping the two reads would put the
            // border into avatar.
            override fun createFromParcel(parcel: Parcel): AvatarBean {
                return AvatarBean(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AvatarBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
