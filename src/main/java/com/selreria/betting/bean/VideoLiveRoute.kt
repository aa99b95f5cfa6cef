/*
 * Describes one video stream route and converts it to and from a Parcel. The route has a nullable
 * recommend number, a name, a url, a channel id and a checked flag. The nullable Int is written as
 * a presence int followed by its value, the strings are written directly, and the boolean becomes
 * 1 or 0. CREATOR reads these back in the same order.
 */
package com.selreria.betting.bean

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class VideoLiveRoute(var recommend: Int? = null,
                          var name: String? = null,
                          var url: String? = null,
                          var channel_id: String? = null,
                          var isChecked: Boolean = false): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoLiveRoute> {
            override fun createFromParcel(parcel: Parcel) = VideoLiveRoute(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<VideoLiveRoute?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag, then the value
        val recommend = this.recommend
        if (recommend == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(recommend)
        }
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeString(channel_id)
        parcel.writeInt((if (isChecked) 1 else 0))
    }
}
