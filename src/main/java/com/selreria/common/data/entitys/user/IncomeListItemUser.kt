/*
 * Adds nullable money, guard and content strings to User; the parcel round trip is a single int
 * that writeToParcel writes and CREATOR reads back before returning a new default instance.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class IncomeListItemUser : User{

    var money:String? = null
    var guard:String? = null
    var content:String? = null

    constructor() : super()
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // Only a marker value is parcelled; the fields are not written
        dest!!.writeInt(1)
    }


    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<IncomeListItemUser> = object : Parcelable.Creator<IncomeListItemUser> {
            override fun createFromParcel(source: Parcel?): IncomeListItemUser {
                // Reading the int keeps the parcel position in step with the one write; a null
                // source throws NullPointerException here.
                source!!.readInt()
                return IncomeListItemUser()
            }

            override fun newArray(size: Int): Array<IncomeListItemUser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
