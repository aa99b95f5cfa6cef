/*
 * Extends User with a voice-room admin flag and seal string, and overrides its parcel writing so
 * one marker int goes out, which CREATOR reads back before building a fresh default instance.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * @Description 语音直播
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
open class LiveRoomUser : User() {
    var is_admin: Int? = null  //是否管理员
    var guard: String? = null //印章


    /**
     * True only when is_admin is exactly 1; null, 0 or 2 all give false.
     */
    fun isAdmin(): Boolean {
        return is_admin == 1
    }

    // Only a marker value is written; the fields are not parcelled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<LiveRoomUser> {
        override fun createFromParcel(parcel: Parcel): LiveRoomUser {
            parcel.readInt()
            return LiveRoomUser()
        }

        override fun newArray(size: Int): Array<LiveRoomUser?> {
            return arrayOfNulls(size)
        }
    }
}
