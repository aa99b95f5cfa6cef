/*
 * Extends User with nullable amount strings and a nullable recharge_type Int; the parcel form is
 * one int, written by writeToParcel and consumed by CREATOR, which then returns an instance built
 * by the no-argument constructor.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class InviteUser : User{

    var consume_total_amount:String? = null
    var bet_total_amount:String? = null
    var recharge_type:Int? = null

    constructor() : super()

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // Only a marker value is parcelled; the fields are not written
        dest!!.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<InviteUser> = object : Parcelable.Creator<InviteUser> {
            override fun createFromParcel(source: Parcel?): InviteUser {
                source!!.readInt()
                return InviteUser()
            }

            // Returns an array of nulls of the requested length for the caller to fill.
            override fun newArray(size: Int): Array<InviteUser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
