/*
 * Two nullable Int switches and an icon URI, made Parcelable by hand. Each Int uses a presence
 * flag followed by its value, and the string is written directly. The reader has to consume the
 * values in exactly this order.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveBusinessCard(
    val switch: Int? = null,
    val anchor_switch: Int? = null,
    val icon_uri: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, switch = 1, anchor_switch = null and icon_uri = "x" write the ints [1, 1,
        // 0] and then the string.
        if (switch==null) {
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(switch)
        }
        if (anchor_switch==null) {
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(anchor_switch)
        }

        parcel.writeString(icon_uri)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveBusinessCard> {
        override fun createFromParcel(parcel: Parcel): LiveBusinessCard {
            // Each if reads a flag and reads the value only when the flag is nonzero. These three
            // reads must stay in write order.
            return LiveBusinessCard(
                if (parcel.readInt()==0) null else parcel.readInt(),
                if (parcel.readInt()==0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LiveBusinessCard?> {
            return arrayOfNulls(size)
        }
    }
}
