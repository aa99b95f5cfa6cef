/*
 * One nullable Int status and six nullable strings, packed into a Parcel in field order and
 * unpacked by CREATOR. status is the only field that needs a presence flag. anchorName and
 * anchorAvatar are var, so callers can fill them in after construction. Whatever values they hold
 * at write time are the ones that get serialized.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveCardUserInfo(
    /**
     * 名片状态
     */
    val status: Int? = null,
    /**
     *联系人
     */
    val contact_name: String? = null,
    /**
     *联系方式
     */
    val contact_value: String? = null,
    /**
     *需求人群
     */
    val target_amount: String? = null,
    /**
     *当前展示人群
     */
    val current_amount: String? = null,
    /**
     *主播姓名
     */
    var anchorName: String? = null,
    var anchorAvatar: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null status writes only 0, and a set status writes 1 and then the value.
        // createFromParcel checks that flag before reading.
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        parcel.writeString(contact_name)
        parcel.writeString(contact_value)
        parcel.writeString(target_amount)
        parcel.writeString(current_amount)
        // The two anchor fields are written last and read last. Any new field added here must be
        // added to the createFromParcel constructor call at the same position.
        parcel.writeString(anchorName)
        parcel.writeString(anchorAvatar)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveCardUserInfo> {
        override fun createFromParcel(parcel: Parcel): LiveCardUserInfo {
            // The argument order mirrors writeToParcel exactly: the status flag and value first,
            // then the six strings in declaration order.
            return LiveCardUserInfo(
                if (parcel.readInt()==0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

        }

        override fun newArray(size: Int): Array<LiveCardUserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
