/*
 * Carries a page number and four optional strings through a Parcel so they can be passed between
 * Android components. writeToParcel and createFromParcel must use the same field order, one int
 * followed by four strings, or the values shift into the wrong fields.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveListCategoryParams(
    var nextPage: Int = 1,
    var lat: String? = "",
    var lng: String? = "",
    var sportType: String? = "",
    var category_id:String?="0"
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(nextPage)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeString(sportType)
        parcel.writeString(category_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveListCategoryParams> {
        /**
         * Reads the fields in the order they were written; a string written as null comes back
         * null, so the "" and "0" defaults are not restored.
         */
        override fun createFromParcel(parcel: Parcel): LiveListCategoryParams {
            return LiveListCategoryParams(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LiveListCategoryParams?> {
            return arrayOfNulls(size)
        }
    }
}
