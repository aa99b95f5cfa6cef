/*
 * Holds three optional strings and carries them across an Android Parcel. writeToParcel and
 * CREATOR handle them in the same order: type, content, remarks.
 */
package com.selreria.common.data.entitys.config

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class WishReturn(val type: String? = null,
                      val content: String? = null,
                      val remarks: String? = null) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WishReturn> {
            override fun createFromParcel(parcel: Parcel): WishReturn {
                // The reads must follow the write order in writeToParcel. A string written as null
                // reads back as null, so absent fields survive the trip.
                return WishReturn(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<WishReturn?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(content)
        parcel.writeString(remarks)
    }
}
