/*
 * Holds one red packet, with most fields as nullable strings, and passes it between Android
 * components through Parcelable. writeToParcel and CREATOR.createFromParcel handle the same 22
 * values in constructor order, so adding, removing or reordering a property means changing both in
 * step. isToastViewRedpacketAvailable checks six of the string fields to decide one availability
 * case. The private is_receive can be read only through the is_receive() accessor.
 */
package com.selreria.common.data.entitys.redpacket

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 红包实体类
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class CommonRedPacketInfo(
        val testkey: String?,

        var type: String?,

        /**
         * 红包开始时间
         */
        val start_time: String?,

        /**
         * 玩家获得的红包状态
         */
        var status: Int?,

        /**
         * 是否领取
         */
        private val is_receive: String?,

        /**
         * 领取额度
         */
        var receive_amount: String?,

        /**
         * 红包状态
         */
        val availability: String?,

        /**
         * vip是否区分
         */
        val vip: String?,

        /**
         * vip等级满足
         */
        val vip_limit: String?,

        val vip_target: String?,

        val issue_condition: String?,

        /**
         * 是否指定限会员
         */
        var issue_target: String?,

        /**
         * 数量
         */
        val number_end: String?,

        /**
         * 掉落范围
         */
        val total_issue_amount: String?,

        /**
         * 优惠倍率
         */
        val audit_multiple: String?,

        /**
         * 今天可领取次数
         */
        val today_receive: String?,

        /**
         * 展示的状态“2”：展示红包，即红包在红包雨中；“4”：未中奖，指领取红包时没有中奖情况。；”5”：中奖，指领取红包时中奖情况。
         */
        val show_status: String?,

        /**
         * 前往操作:1.跳轉到綁定界面 2、跳转到充值界面3、跳转到提现界面 4、跳转到显示流水
         */
        val command: String?,

        /**
         * 0正常，1无限发红包
         */
        val total_number: String?,

        val show_type: String? = null,

        /**
         * 直播间id
         */
        var liveRoomId: String = "",

        /**
         * 是否可取消
         */
        var cancelable: Boolean = true

) : Parcelable {

    /**
     * type状态：红包雨，是否领取，中奖状态，正常
     */
    fun isToastViewRedpacketAvailable(): Boolean {
        // Each check is a substring test, not an equality test, and a null field fails its test
        // through ?: false. Elvis binds tighter than &&, so the six tests are simply ANDed
        // together. Example: type "4", show_type "2", availability "1", is_receive "2", number_end
        // "2" and show_status "4" give true. Type "14" would also pass, while a null show_type
        // gives false.
        return type?.contains("4") ?: false &&
                show_type?.contains("2") ?: false &&
                availability?.contains("1") ?: false &&
                is_receive?.contains("2") ?: false &&
                number_end?.contains("2") ?: false &&
                show_status?.contains("4") ?: false
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.testkey)
        parcel.writeString(this.type)
        parcel.writeString(this.start_time)
        // The nullable Int is written as a presence flag followed by the value, so status 3
        // becomes 1, 3 and null becomes just 0. createFromParcel reads the flag first and reads
        // the value only when the flag is non-zero.
        if (this.status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.status!!)
        }
        parcel.writeString(this.is_receive)
        parcel.writeString(this.receive_amount)
        parcel.writeString(this.availability)
        parcel.writeString(this.vip)
        parcel.writeString(this.vip_limit)
        parcel.writeString(this.vip_target)
        parcel.writeString(this.issue_condition)
        parcel.writeString(this.issue_target)
        parcel.writeString(this.number_end)
        parcel.writeString(this.total_issue_amount)
        parcel.writeString(this.audit_multiple)
        parcel.writeString(this.today_receive)
        parcel.writeString(this.show_status)
        parcel.writeString(this.command)
        parcel.writeString(this.total_number)
        parcel.writeString(this.show_type)
        // liveRoomId is non-null, which is why the matching read can assert it with !!.
        parcel.writeString(this.liveRoomId)
        // The Boolean is stored as 1 or 0, and any non-zero int reads back as true.
        parcel.writeInt(if (this.cancelable) 1 else 0)
    }

    fun is_receive(): String? {
        return is_receive
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CommonRedPacketInfo> = object : Parcelable.Creator<CommonRedPacketInfo> {
            override fun createFromParcel(parcel: Parcel): CommonRedPacketInfo {
                // Arguments are positional, so each read must line up with its constructor
                // parameter and with the write order in writeToParcel.
                return CommonRedPacketInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<CommonRedPacketInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
