/*
 * Carries anchor setting values that can pass through a Parcel. writeToParcel writes the fields in
 * declaration order, and the private Parcel constructor must read them back in exactly that order,
 * or every later field is misread. The nullable status and contacts are each preceded by an int
 * flag, with 0 for null and 1 for present.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep
import com.alberio.muf.plugin.ModuleAnnotation

@Keep
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveAnchorSettingInfo(
        val status: Int? = null,
        val amount: String? = null,
        val name: String? = null,
        val value: String? = null,
        val contacts: List<LiveContact>? = null,
        val amounts: List<String>? = null,
        var anchorName: String? = null,
        var anchorAvatar: String? = null
) : Parcelable {
    private constructor(parcel: Parcel) : this(
            parcel.run { if (readInt() == 0) null else readInt() },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.run {
                // A flag of 0 yields null; otherwise the next int is the contact count, and each
                // LiveContact is read by its own CREATOR, matching the loop in writeToParcel.
                if (readInt() == 0) null else ArrayList<LiveContact>().apply {
                    // readInt() in the range is evaluated once, when the range is built, so it
                    // reads the count only once; with two contacts the stream holds 1, 2, then two
                    // LiveContact records.
                    for (index in 0 until readInt()) {
                        add(LiveContact.CREATOR.createFromParcel(this@run))
                    }
                }
            },
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, status 5 is written as 1 and then 5, while null is written as a single 0,
        // which the constructor reads as null without reading another int.
        if (status == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        parcel.writeString(amount)
        parcel.writeString(name)
        parcel.writeString(value)
        if (contacts == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(contacts.size)
            contacts.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // Pairs with createStringArrayList on the read side, which also restores a null list as
        // null and returns any other list as an ArrayList.
        parcel.writeStringList(amounts)
        parcel.writeString(anchorName)
        parcel.writeString(anchorAvatar)
    }

    companion object CREATOR : Parcelable.Creator<LiveAnchorSettingInfo> {
        override fun createFromParcel(parcel: Parcel): LiveAnchorSettingInfo {
            return LiveAnchorSettingInfo(parcel)
        }

        override fun newArray(size: Int): Array<LiveAnchorSettingInfo?> {
            return arrayOfNulls(size)
        }
    }
}
