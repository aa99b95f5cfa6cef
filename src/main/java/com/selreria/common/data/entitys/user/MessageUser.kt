/*
 * Models a message-list row as a User with a time string and a system-message flag that defaults
 * to false; writeToParcel emits one marker int, which createFromParcel reads back before returning
 * a new default instance.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 消息列表
 *
 * */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class MessageUser : User() {
    var time: String? = null //时间
    var isSysMsg: Boolean = false //是否系统消息

    // Only a marker value is written; the fields are not parcelled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<MessageUser> {
        override fun createFromParcel(parcel: Parcel): MessageUser {
            parcel.readInt()
            return MessageUser()
        }

        override fun newArray(size: Int): Array<MessageUser?> {
            return arrayOfNulls(size)
        }
    }

}
