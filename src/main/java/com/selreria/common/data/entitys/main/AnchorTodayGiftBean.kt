/*
 * Holds a total amount string and a list of avatars, and makes both Parcelable. writeToParcel
 * writes the amount and then the list block, and CREATOR reads them in the same order, so both
 * sides must change together.
 */
package com.selreria.common.data.entitys.main

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class AnchorTodayGiftBean(
    val total_amount: String?,
    val user_list: List<AvatarBean>?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(total_amount)
        // a leading 0 marks a null list, 1 is followed by size and items
        if (user_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(user_list.size)
            for (avatarBean in user_list) {
                avatarBean.writeToParcel(parcel, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnchorTodayGiftBean> = object : Parcelable.Creator<AnchorTodayGiftBean> {
            override fun createFromParcel(parcel: Parcel): AnchorTodayGiftBean {
                return AnchorTodayGiftBean(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else {
                        // Calls AvatarBean.CREATOR len times, so the size written by writeToParcel
                        // must match the number of items that follow it. An empty list reads back
                        // as empty and a null list as null.
                        val len = parcel.readInt()
                        val tempBean = mutableListOf<AvatarBean>()
                        repeat(len) {
                            tempBean.add(AvatarBean.CREATOR.createFromParcel(parcel))
                        }
                        tempBean
                    },
                )
            }

            override fun newArray(size: Int): Array<AnchorTodayGiftBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
