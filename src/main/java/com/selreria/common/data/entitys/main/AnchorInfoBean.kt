/*
 * Bundles four optional nested beans into one Parcelable. Each is written as an int flag, followed
 * by the bean's own parcel data when the bean is non-null. CREATOR reads them back in a fixed
 * order: label info, gift, guard, today's gift.
 */
package com.selreria.common.data.entitys.main

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class AnchorInfoBean(
    val to_anchor_label_info: AnchorPersonalityBean?,
    val gift: AnchorGiftBean?,
    val guard: AnchorGuardBean?,
    val today_gift: AnchorTodayGiftBean?
    ) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nested bean is preceded by a presence flag
        if (to_anchor_label_info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            to_anchor_label_info.writeToParcel(parcel, flags)
        }
        // The order of these blocks is part of the format. Reordering them on only one side would
        // feed one bean's bytes into another bean's creator.
        if (gift == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            gift.writeToParcel(parcel, flags)
        }
        if (guard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            guard.writeToParcel(parcel, flags)
        }
        if (today_gift == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            today_gift.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnchorInfoBean> {
        /**
         * Each readInt consumes the flag for the next argument. Kotlin evaluates constructor
         * arguments left to right, so each read lines up with the write order.
         */
        override fun createFromParcel(parcel: Parcel): AnchorInfoBean {
            return AnchorInfoBean(
                if (parcel.readInt() == 0) null else AnchorPersonalityBean.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else AnchorGiftBean.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else AnchorGuardBean.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) AnchorTodayGiftBean.CREATOR.createFromParcel(parcel) else null  )
        }

        override fun newArray(size: Int): Array<AnchorInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
