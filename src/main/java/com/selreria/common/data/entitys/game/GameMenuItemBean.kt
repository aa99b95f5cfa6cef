/*
 * Describes one game menu entry and carries it across an Android Parcel. writeToParcel stores the
 * five strings, then jump_type as a presence flag followed by its value, then emptyItem as 0 or 1.
 * createFromParcel reads in exactly that order, so any field change must update both sides.
 */
package com.selreria.common.data.entitys.game

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class GameMenuItemBean(val sort: String? = null,
                            val icon_uri: String? = null,
                            val name: String? = null,
                            val platform: String? = null,
                            val jump_target: String? = null,
                            val jump_type: Int? = null,
                            var emptyItem: Boolean = false
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sort)
        parcel.writeString(icon_uri)
        parcel.writeString(name)
        parcel.writeString(platform)
        parcel.writeString(jump_target)
        // presence flag, then the value when present
        if (jump_type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(jump_type)
        }
        // The Boolean travels as an int, and any nonzero value read back becomes true.
        parcel.writeInt(if (emptyItem) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameMenuItemBean> {
        override fun createFromParcel(parcel: Parcel): GameMenuItemBean {
            return GameMenuItemBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GameMenuItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
