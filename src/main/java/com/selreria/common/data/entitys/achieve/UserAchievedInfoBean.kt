/*
 * Describes one badge a user holds (icon, level, type) and implements Parcelable by hand, writing
 * and reading its three fields in a fixed order so it can also be nested inside a larger parcel.
 */
package com.selreria.common.data.entitys.achieve

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class UserAchievedInfoBean(
        val icon_uri:String? = null,
        val level:Int  = 1,
        val type: Int = 1// 成就类型 1 普通成就 2 等级徽章
):Parcelable{
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserAchievedInfoBean> {
            // Reads in the exact order writeToParcel writes: icon string, then level, then type;
            // changing the order on either side shifts every later value.
            override fun createFromParcel(parcel: Parcel): UserAchievedInfoBean {
                return UserAchievedInfoBean(
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<UserAchievedInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon_uri)
        parcel.writeInt(level)
        parcel.writeInt(type)

    }

}
