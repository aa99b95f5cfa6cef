/*
 * Holds a name/value pair with a mutable checked flag and passes it through Parcels, with the flag
 * stored as an int.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveContact(
    val name: String? = null,
    val value: String? = null,
    var isChecked: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(value)
        // The flag is written as 1 for true and 0 for false.
        dest.writeInt(if (isChecked) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<LiveContact> {
        override fun createFromParcel(parcel: Parcel): LiveContact {
            // Reads name, then value, then the flag int, in the order they were written. Any
            // nonzero int is read back as true.
            return LiveContact(parcel.readString(), parcel.readString(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<LiveContact?> {
            return arrayOfNulls(size)
        }
    }
}
