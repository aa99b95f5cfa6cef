/*
 * Describes invite details: an invite count and five optional strings. It implements Parcelable by
 * hand, so it can be written to and rebuilt from a Parcel.
 */
package com.selreria.main.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class InviteDetail(
    val invite_num: Int = 0,
    val profit: String? = null,
    val image_url: String? = null,
    val down_url: String? = null,
    val invite_detail_img: String? = null,
    val rule: String? = null


): Parcelable{
    override fun describeContents(): Int=0
    /**
     * Writes the fields in constructor order, and createFromParcel reads them back in that same
     * order, so the two must always change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(invite_num)
        parcel.writeString(profit)
        parcel.writeString(image_url)
        parcel.writeString(down_url)
        parcel.writeString(invite_detail_img)
        parcel.writeString(rule)

    }
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable machinery looks
         * up by name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<InviteDetail> {
            override fun createFromParcel(parcel: Parcel): InviteDetail {
                return InviteDetail(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<InviteDetail?> {
                return arrayOfNulls(size)
            }
        }
    }

}
