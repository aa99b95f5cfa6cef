/*
 * Holds a selectable route entry with a name, an id and a checked state, and carries it through an
 * Android Parcel. The writer and the CREATOR use the same order: name, id, then the checked flag.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveRoute(
    var name: String? = null,
    var id: String? = null,
    var isChecked: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        // do not allow any special marshalled contents
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(id)
        // Parcel has no boolean slot here, so the flag is stored as 1 or 0.
        dest.writeInt(if (isChecked) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveRoute> = object : Parcelable.Creator<LiveRoute> {
            override fun createFromParcel(source: Parcel): LiveRoute {
                // Arguments are read in write order, and any nonzero int becomes true.
                return LiveRoute(source.readString(), source.readString(), source.readInt() != 0)
            }

            override fun newArray(size: Int): Array<LiveRoute?> {
                return arrayOfNulls(size)
            }
        }
    }
}
