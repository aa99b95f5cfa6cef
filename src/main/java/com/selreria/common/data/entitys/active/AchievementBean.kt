/*
 * Holds an achievement's id and icon URI and makes it Parcelable. Both strings are written in a
 * fixed order that the companion CREATOR reads back in the same order.
 */
package com.selreria.common.data.entitys.active

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class AchievementBean(
    val id: String,
    val icon_uri: String
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(icon_uri)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AchievementBean> {
        override fun createFromParcel(parcel: Parcel): AchievementBean {
            // Reads in the order writeToParcel wrote. The !! assertions throw if either string
            // comes back null.
            return AchievementBean(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AchievementBean?> {
            return arrayOfNulls(size)
        }
    }

}
