/*
 * Extends User with a live id and a follow flag that starts true, and derives live status from the
 * id; parceling writes and reads back one marker int and yields a default instance.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
open class LiveStatusUser: User() {
    /**
     * Drives isLiving: only the exact string "0" makes it false, while null or an id like "57"
     * counts as living.
     */
    var live_id: String? = null
    /**
     * 是否关注
     */
    var isFollow: Boolean = true

    /**
     * 是否正在直播
     */
    val isLiving: Boolean
        get() = live_id != "0"

    // Only a marker value is written; the fields are not parcelled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<LiveStatusUser> {
        override fun createFromParcel(parcel: Parcel): LiveStatusUser {
            parcel.readInt()
            return LiveStatusUser()
        }

        override fun newArray(size: Int): Array<LiveStatusUser?> {
            return arrayOfNulls(size)
        }
    }
}
