/*
 * Transaction record made Parcelable. writeToParcel and createFromParcel share one layout. Strings
 * are written directly, and each nullable Int or Double comes after a presence flag, so both
 * methods must keep the same field order.
 */
package com.selreria.common.data.entitys.record

import android.os.Parcel
import android.os.Parcelable

/**
 * 交易记录
 */
data class AccountRecord(var dealed_at:String? = null, var serial_number:String? = null, var type:Int? = null,
                    var type_name:String? = null, var content:String? = null, var direction:Int? = null,
                    var balance_before:Double? = null, var amount:Double? = null, var balance_after:Double? = null):
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dealed_at)
        parcel.writeString(serial_number)
        // If the value is null, only 0 is written. Otherwise 1 is written, then the value: for
        // example, type = 3 writes 1 and then 3.
        if (type==null){parcel.writeInt(0)}else{parcel.writeInt(1)
        parcel.writeInt(type!!)
        }

        parcel.writeString(type_name)
        parcel.writeString(content)
        if (direction==null){parcel.writeInt(0)}else{parcel.writeInt(1)
            parcel.writeInt(direction!!)
        }

        // The three Double fields use the same flag and are read back with readDouble.
        if (balance_before==null){parcel.writeInt(0)}else{parcel.writeInt(1)
            parcel.writeDouble(balance_before!!)
        }

        if (amount==null){parcel.writeInt(0)}else{parcel.writeInt(1)
            parcel.writeDouble(amount!!)
        }

        if (balance_after==null){parcel.writeInt(0)}else{parcel.writeInt(1)
            parcel.writeDouble(balance_after!!)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountRecord> {
        override fun createFromParcel(parcel: Parcel): AccountRecord {
            // Kotlin evaluates arguments left to right, so each flag is read before its value.
            // When a flag is 0, no value read follows, which matches the null case that wrote
            // nothing.
            return AccountRecord(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt()==0)null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt()==0)null else parcel.readInt(),
                if (parcel.readInt()==0)null else parcel.readDouble(),
                if (parcel.readInt()==0)null else parcel.readDouble(),
                if (parcel.readInt()==0)null else parcel.readDouble(),
            )
        }

        override fun newArray(size: Int): Array<AccountRecord?> {
            return arrayOfNulls(size)
        }
    }
}
