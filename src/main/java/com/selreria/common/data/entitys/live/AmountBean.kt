/*
 * Carries a cost string and a checked flag that can pass through a Parcel; writeToParcel writes
 * cost and then the flag as an int, and the private constructor reads them back in that same
 * order.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class AmountBean(var cost: String? = null, var isChecked: Boolean = false) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cost)
        parcel.writeInt(if (isChecked) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AmountBean> {
        override fun createFromParcel(parcel: Parcel): AmountBean {
            return AmountBean(parcel)
        }

        override fun newArray(size: Int): Array<AmountBean?> {
            return arrayOfNulls(size)
        }
    }
}
