/*
 * Extends User with a nullable fans_num string; writeToParcel emits one int, and CREATOR reads
 * that int back and builds a fresh instance through the no-argument constructor.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class Anchor : User {
    var fans_num: String? = null


    constructor() : super() {
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // Only a marker value is parcelled; the fields are not written
        dest!!.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<Anchor> = object : Parcelable.Creator<Anchor> {
            // Consumes the single int so the parcel position matches the write, then returns a
            // default Anchor; a null source throws NullPointerException at the !!.
            override fun createFromParcel(source: Parcel?): Anchor {
                source!!.readInt()
                return Anchor()
            }

            override fun newArray(size: Int): Array<Anchor?> {
                return arrayOfNulls(size)
            }
        }
    }

}
