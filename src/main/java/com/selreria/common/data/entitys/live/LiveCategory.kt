/*
 * Holds one live category as four nullable strings and carries it across Android Parcels. The
 * fields are written and read back in one fixed order.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Description:直播分类
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveCategory(
    val id: String?,
    val name: String?,
    val icon_uri: String?,
    val desc: String?
) : Parcelable {
    /**
     * The order here must match the reads in createFromParcel, which are positional. Reordering
     * only one side would put values into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(icon_uri)
        parcel.writeString(desc)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveCategory> {
        override fun createFromParcel(parcel: Parcel): LiveCategory {
            return LiveCategory(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LiveCategory?> {
            return arrayOfNulls(size)
        }
    }
}
