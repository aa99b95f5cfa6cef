/*
 * Holds a label's id, name and color plus a mutable selection state. It is parcelled as three
 * strings followed by one int, and read back in the same order.
 */
package com.selreria.common.data.entitys.main

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class AnchorLabelBean(
    val id: String?,
    val name: String?,
    val color: String?,
    var selected: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(color)
        // The boolean is stored as an int, with true written as 1 and false as 0. On read, any
        // non-zero value maps back to true.
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnchorLabelBean> {
        override fun createFromParcel(parcel: Parcel): AnchorLabelBean {
            return AnchorLabelBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AnchorLabelBean?> {
            return arrayOfNulls(size)
        }
    }
}
