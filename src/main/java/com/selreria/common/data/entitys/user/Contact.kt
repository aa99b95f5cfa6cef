/*
 * Parcelable data class of three nullable strings; writeToParcel writes id, name and value in that
 * order, and CREATOR reads them back in the same order into the constructor's positional
 * parameters, so both sides must change together.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class Contact(

    var id:String? = null,

    var name:String? = null,

    var value:String? = null

): Parcelable {
    override fun describeContents(): Int {
       return 0
    }

    /**
     * A null field is written as a null string and read back as null, so nullability survives the
     * round trip; a null dest throws NullPointerException at the !!.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest!!.writeString(id)
        dest.writeString(name)
        dest.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Contact> = object : Parcelable.Creator<Contact> {
            override fun createFromParcel(parcel: Parcel): Contact {
                return Contact(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Contact?> {
                return arrayOfNulls(size)
            }
        }
    }
}
