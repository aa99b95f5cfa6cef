/*
 * Carries a total amount string and an optional user avatar so it can be passed inside Android
 * bundles or intents. writeToParcel writes the fields in a fixed order, and CREATOR reads them
 * back in that same order. Any new field must be added at the same position on both sides.
 */
package com.selreria.common.data.entitys.main

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class AnchorGiftBean(
    val total_amount: String?,
    val user: AvatarBean?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(total_amount)
        // Presence flag precedes the nested bean
        if (user == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            user.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnchorGiftBean> {
        /**
         * The string is read first, then the flag. A zero flag gives a null user and reads no
         * avatar data; any other value hands the rest of the parcel to AvatarBean's creator.
         */
        override fun createFromParcel(parcel: Parcel): AnchorGiftBean {
            return AnchorGiftBean(
                parcel.readString(),
                if (parcel.readInt() == 0) null else AvatarBean.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AnchorGiftBean?> {
            return arrayOfNulls(size)
        }
    }
}
