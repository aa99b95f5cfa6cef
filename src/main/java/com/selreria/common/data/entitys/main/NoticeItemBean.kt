/*
 * Carries a notice's title and content with three highlight flags, made Parcelable. writeToParcel
 * and CREATOR.createFromParcel must handle the five values in the same order: two strings, then
 * one int each for highlight, highlightPrev and highlightNext.
 */
package com.selreria.common.data.entitys.main

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * @property highlight 是否高亮
 * @property highlightPrev 上一条是否高亮
 * @property highlightNext next is highlight
 */
data class NoticeItemBean(val title:String?=null,val content:String?=null,var highlight: Boolean = false,var highlightPrev:Boolean=false,var highlightNext:Boolean=false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        // Booleans travel as ints, 1 for true and 0 for false. On reading, any nonzero int becomes
        // true.
        parcel.writeInt(if (highlight) 1 else 0)
        parcel.writeInt(if (highlightPrev) 1 else 0)
        parcel.writeInt(if (highlightNext) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NoticeItemBean> {
        override fun createFromParcel(parcel: Parcel): NoticeItemBean {
            // Arguments are read in constructor order, so the parcel layout is tied to the order
            // of the constructor parameters.
            return NoticeItemBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
                ,parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<NoticeItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
