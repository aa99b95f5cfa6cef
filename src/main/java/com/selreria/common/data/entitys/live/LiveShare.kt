/*
 * Carries two nullable strings between Android components through a Parcel: a download URL and an
 * invite image. Both are written and read as plain strings in the same fixed order.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveShare(
    var down_url: String? = null,
    var invite_img: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        // do not allow any special marshalled contents
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(down_url)
        // Parcel writeString accepts null, so either field may be null when written.
        dest.writeString(invite_img)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveShare> = object : Parcelable.Creator<LiveShare> {
            override fun createFromParcel(source: Parcel): LiveShare {
                // Reads down_url and then invite_img, matching the write order. A null written
                // above comes back as null.
                return LiveShare(source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<LiveShare?> {
                return arrayOfNulls(size)
            }
        }
    }
}
