/*
 * Describes the first-recharge entry pushed to the client (its switch, trigger mode and benefit
 * image) as a data class that can go through a Parcel. Each nullable Int is written as a presence
 * flag, then the value only when present, and createFromParcel reads flag then value in the same
 * order.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * <pre>
 *     desc   : 首充入口（push 信息）
 *
 *     switch : 入口开关：0：关闭，1：开启
 *     trigger : 触发方式：0：手动点击，1：自动触发
 *     img : 利益点图片
 * </pre>
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveFirstRecharge(
    val `switch`: Int? = null,
    val trigger: Int? = null,
    val img: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, switch = 1 writes 1 then 1, while switch = null writes only 0.
        parcel.writeInt(if (`switch` == null) 0 else 1)
        `switch`?.let { parcel.writeInt(it) }
        parcel.writeInt(if (trigger == null) 0 else 1)
        trigger?.let { parcel.writeInt(it) }
        parcel.writeString(img)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveFirstRecharge> {
        override fun createFromParcel(parcel: Parcel): LiveFirstRecharge {
            // A flag of 0 gives null and reads no value, so the next readInt belongs to the
            // following field.
            return LiveFirstRecharge(
                `switch` = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                trigger = parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                img = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LiveFirstRecharge?> {
            return arrayOfNulls(size)
        }
    }
}
