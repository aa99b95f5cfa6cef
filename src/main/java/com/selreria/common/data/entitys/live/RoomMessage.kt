/*
 * Holds room message texts and popup-window settings and moves them across Android components as a
 * Parcelable. Strings go straight to the parcel, while each of the three nullable Ints takes one
 * int when null and two when set, so writeToParcel and createFromParcel must keep the same field
 * order.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class RoomMessage(
    val enter_room_msg: String? = null,
    val rolling_msg: String? = null,
    val window_switch: Int? = null,
    val window_icon: String? = null,
    val window_content: String? = null,
    val window_page_jump_type: Int? = null,
    val page_display_type: Int? = null
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(enter_room_msg)
        parcel.writeString(rolling_msg)
        // Nullable values are written as a presence flag followed by the value
        val windowSwitch = window_switch
        if (windowSwitch == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(windowSwitch)
        }
        parcel.writeString(window_icon)
        parcel.writeString(window_content)
        val windowPageJumpType = window_page_jump_type
        if (windowPageJumpType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(windowPageJumpType)
        }
        // For example, page_display_type = 2 writes 1 then 2, and null writes just 0.
        val pageDisplayType = page_display_type
        if (pageDisplayType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pageDisplayType)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoomMessage> {
        override fun createFromParcel(parcel: Parcel): RoomMessage {
            // Kotlin evaluates these arguments left to right, so the reads follow the written
            // order; reordering the constructor parameters without changing writeToParcel would
            // misread every later field.
            return RoomMessage(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<RoomMessage?> {
            return arrayOfNulls(size)
        }
    }
}
