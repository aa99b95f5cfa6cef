/*
 * Describes one VIP seat entry in a live room, with avatar, nickname, VIP level, rank type, sex,
 * guard level and a diff flag that marks leaving or taking the seat. equals, hashCode and toString
 * are written out over all eight properties.
 */
package com.selreria.common.data.entitys.live

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveVipSeat(
    val avatar: String,
    val nickname: String,
    val vip: String,//VIP等级
    val type: Int,//伯爵1,公爵2,骑士3
    val show_id: String?,
    val sex: Int,
    val guard: String,//守护等级 0是没有守护
    val diff: String,// diff 0 离席，1入席
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveVipSeat) return false

        if (avatar != other.avatar) return false
        if (nickname != other.nickname) return false
        if (vip != other.vip) return false
        if (type != other.type) return false
        if (show_id != other.show_id) return false
        if (sex != other.sex) return false
        if (guard != other.guard) return false
        // diff takes part in equality, so the same user's seat-taking entry (1) and leaving entry
        // (0) are not equal.
        if (diff != other.diff) return false

        return true
    }

    override fun hashCode(): Int {
        var result = avatar.hashCode()
        result = 31 * result + nickname.hashCode()
        result = 31 * result + vip.hashCode()
        // The Int fields type and sex are added as they are, since an Int's hash is its own value.
        result = 31 * result + type
        result = 31 * result + (show_id?.hashCode() ?: 0)
        result = 31 * result + sex
        result = 31 * result + guard.hashCode()
        result = 31 * result + diff.hashCode()
        return result
    }

    override fun toString(): String {
        return "LiveVipSeat(avatar=$avatar, nickname=$nickname, vip=$vip, type=$type, show_id=$show_id, sex=$sex, guard=$guard, diff=$diff)"
    }


}
