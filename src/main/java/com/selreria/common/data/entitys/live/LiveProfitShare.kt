/*
 * Groups four optional strings and an optional int and makes them Parcelable. Parcel has no
 * nullable int write, so the int goes out as a presence flag followed by its value.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveProfitShare(
    val amount:String?=null,
    val img:String?=null,
    val text_color: String?=null,
    val down_url: String?=null,
    val is_reach: Int?=null,
):Parcelable{
    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeString(amount)
        parcel.writeString(img)
        parcel.writeString(text_color)
        parcel.writeString(down_url)
        // Writes 1 and then the value when is_reach is set, or a single 0 when it is null; e.g.
        // is_reach = 5 writes 1, 5 and null writes only 0.
        is_reach?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?:parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveProfitShare> {
        /**
         * Reads the flag int first and reads the value only when the flag is nonzero, which keeps
         * the stream aligned with the write side.
         */
        override fun createFromParcel(parcel: Parcel): LiveProfitShare {
            return LiveProfitShare(
                amount = parcel.readString(),
                img = parcel.readString(),
                text_color = parcel.readString(),
                down_url = parcel.readString(),
                is_reach = if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<LiveProfitShare?> {
            return arrayOfNulls(size)
        }

    }
}
