/*
 * Holds red packet state shared by in-match and out-of-match scenes: a countdown in milliseconds,
 * a numeric status, and a receive flag kept private behind a getter and setter. Parcelling writes
 * only a marker int, and CREATOR rebuilds a fresh instance.
 */
package com.selreria.common.data.entitys.redpacket

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 新版对局内与对局外红包数据
 *
 *
 * 因为共用  故可能部分字段只有某一场景使用
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class RedPacket : Parcelable {
    /**
     * 红包出现余剩时间 原始倒数时间 毫秒
     */
    var start_countdown: Long = 0

    /**
     * 是否可领取红包（是否领取过这波红包）
     */
    private var is_receive: Int? = null
    /**
     * 红包的状态
     * 1、 待开始，此时显示倒计时
     * 2、 进行中，未领取状态，为点击时
     * 3、 进行中，已领取状态，为领取过，点击图片时有弹窗提示
     * 4、 进行中，已过期状态，为掷骰子结束后，点击图片时有弹窗提示
     * 5、 已过期状态，为掷骰子结束后，点击图片时有弹窗提示
     */
    var status: Int? = null

    /**
     * Only the value 1 counts as received, so null, 0 or any other value gives false.
     */
    fun isReceive(): Boolean {
        return is_receive == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    fun is_receive(): Int? {
        return is_receive
    }

    fun set_receive(is_receive: Int?) {
        this.is_receive = is_receive
    }

    /**
     * None of the fields are written, so an instance rebuilt by CREATOR has start_countdown 0 and
     * a null status and receive flag.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(1)
    }

    constructor() {}

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RedPacket> = object : Parcelable.Creator<RedPacket> {
            override fun createFromParcel(parcel: Parcel): RedPacket {
                // the marker written by writeToParcel is read and ignored
                parcel.readInt()
                return RedPacket()
            }

            override fun newArray(size: Int): Array<RedPacket?> {
                return arrayOfNulls(size)
            }
        }
    }
}
