/*
 * Makes type, price, pay and free_watch_time Parcelable. Each of the two nullable ints is written
 * as a presence flag plus a value, and createFromParcel must read them in the same order as
 * writeToParcel.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveRoomType(
    var type: Int? = null,
    var price: String? = null,
    var pay: Int? = null,
    var free_watch_time: Long = 0L
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null type writes only 0; a set type, e.g. 3, writes 1 and then 3.
        type?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?:parcel.writeInt(0)
        parcel.writeString(price)
        pay?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?:parcel.writeInt(0)
        // free_watch_time cannot be null, so it is written directly with no flag.
        parcel.writeLong(free_watch_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveRoomType> {
        override fun createFromParcel(parcel: Parcel): LiveRoomType {
            // Named arguments are evaluated in source order, so each flag read happens right
            // before its value read, matching the write order.
            return LiveRoomType(
                type = if (parcel.readInt() == 0) null else parcel.readInt(),
                price = parcel.readString(),
                pay = if (parcel.readInt() == 0) null else parcel.readInt(),
                free_watch_time = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<LiveRoomType?> {
            return arrayOfNulls(size)
        }
    }
}
