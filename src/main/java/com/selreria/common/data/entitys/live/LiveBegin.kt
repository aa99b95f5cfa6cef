/*
 * Carries five nullable strings that Android can write to and rebuild from a Parcel. Because a
 * parcel is read back in the order it was written, writeToParcel and CREATOR.createFromParcel must
 * list the fields in the same order.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveBegin(
    var icon_url: String? = null,
    var nickname: String? = null,
    var live_id: String? = null,
    var title: String? = null,
    var content: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the constructor argument order in createFromParcel, or the
        // fields come back swapped. writeString accepts null and readString returns it, so nulls
        // survive without a flag.
        parcel.writeString(icon_url)
        parcel.writeString(nickname)
        parcel.writeString(live_id)
        parcel.writeString(title)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveBegin> {
        override fun createFromParcel(parcel: Parcel): LiveBegin {
            return LiveBegin(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LiveBegin?> {
            return arrayOfNulls(size)
        }
    }
}
