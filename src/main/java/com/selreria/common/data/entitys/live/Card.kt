/*
 * Card is a User that can pass through a Parcel and adds nullable, read-only content and send
 * values.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep
import com.selreria.common.data.entitys.user.Contact
import com.selreria.common.data.entitys.user.User
import com.alberio.muf.plugin.ModuleAnnotation

@Keep
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class Card() : User(), Parcelable {

    val content: List<Contact>? = null
    val send: Boolean? = null

    /**
     * Reads the single int that writeToParcel writes and throws it away, so a Card rebuilt from a
     * Parcel is a freshly constructed one whose content and send are null.
     */
    private constructor(parcel: Parcel) : this() {
        parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes a fixed 1 as its only data and none of the fields.
        parcel.writeInt(1)
    }


    companion object CREATOR : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel): Card {
            return Card(parcel)
        }

        override fun newArray(size: Int): Array<Card?> {
            return arrayOfNulls(size)
        }
    }
}
