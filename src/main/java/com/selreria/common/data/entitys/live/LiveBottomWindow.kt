/*
 * Three nullable Ints and two nullable Strings that are written to and rebuilt from an Android
 * Parcel. Parcel has no nullable int write, so each Int is stored as a presence flag (0 for null,
 * or 1 followed by the value). Strings go straight through writeString. createFromParcel reads the
 * same sequence back in the same order.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

/***
 * 视频底部的横幅
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveBottomWindow(
    val switch: Int? = null,
    val icon: String? = null,
    val show_type: Int? = null,
    val jump_type: Int? = null,
    val content: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, switch = null writes [0] and switch = 5 writes [1, 5]. The reader reads a
        // second int only when the flag is not 0.
        if (switch == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(switch)
        }
        parcel.writeString(icon)
        if (show_type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(show_type)
        }
        if (jump_type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(jump_type)
        }
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveBottomWindow> {
        override fun createFromParcel(parcel: Parcel): LiveBottomWindow {
            // Kotlin evaluates the arguments left to right, so each flag read is followed at once
            // by its value read, mirroring writeToParcel.
            return LiveBottomWindow(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        /**
         * The framework calls this to allocate typed arrays when it unmarshals arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<LiveBottomWindow?> {
            return arrayOfNulls(size)
        }
    }
}
