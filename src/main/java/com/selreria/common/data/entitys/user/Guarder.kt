/*
 * Subclass of LiveStatusUser adding a nullable time string; it returns 0 from describeContents and
 * pairs a one-int writeToParcel with a CREATOR that reads that int and returns a new no-argument
 * Guarder.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class Guarder : LiveStatusUser{

    var time:String?=null

    constructor() : super()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * dest is declared non-null here, so the Parcel is used without a !! check.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only a marker value is parcelled; the fields are not written
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<Guarder> = object : Parcelable.Creator<Guarder> {
            override fun createFromParcel(source: Parcel?): Guarder {
                source!!.readInt()
                return Guarder()
            }

            override fun newArray(size: Int): Array<Guarder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
