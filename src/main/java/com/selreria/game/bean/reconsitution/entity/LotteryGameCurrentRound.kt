/*
 * Current round state that can be parcelled with its nullable fields intact. Each nullable Boolean
 * or Int is written as a 0/1 presence flag. Only when the flag is 1 is the value written after it.
 * createFromParcel reads the flag first to decide whether a value follows.
 */
package com.selreria.game.bean.reconsitution.entity

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LotteryGameCurrentRound(
    var number: String? = null, //当前期号
    var is_locking: Boolean? = null,
    var countdown: Int? = null
) : Parcelable {
    /**
     * Returns 0 when countdown is null. JvmName gives it a JVM name distinct from the property's
     * generated getter, whose signature would otherwise clash.
     */
    @JvmName("countdownOrZero")
    fun getCountdown(): Int = countdown ?: 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(number)
        is_locking.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                // For example, is_locking = false writes 1 then 0, while null writes only 0.
                dest.writeInt(if (it) 1 else 0)
            }
        }

        countdown.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LotteryGameCurrentRound> {
        override fun createFromParcel(parcel: Parcel): LotteryGameCurrentRound {
            // Constructor arguments are evaluated in order. Each takeIf consumes the presence flag
            // and reads the following int only when the flag is nonzero.
            return LotteryGameCurrentRound(
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() }
            )
        }

        override fun newArray(size: Int): Array<LotteryGameCurrentRound?> {
            return arrayOfNulls(size)
        }
    }
}
