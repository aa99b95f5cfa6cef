/*
 * Carries extra live-room data: follow state, audience and guard counts, anchor income as strings,
 * and share, recharge user and deduction objects.
 */
package com.selreria.common.data.entitys.live

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveEnterExtraInfo {
    /**
     * 已关注，1：已关注，0：未关注
     */
    var attention: Int? = null

    /**
     * 直播间人数
     */
    var audience_num: String = "0"

    /**
     * 贵宾席位数量
     */
    var guard_num: String = "0"

    /**
     * 主播总收益
     */
    var income: String = "0.0"
    var share: LiveShare? = null //分享对象
    val user: LiveEnter.RechargeUser? = null
    var deduction_info: LiveRoomType? = null

    /**
     * True only when attention is exactly 1; null and 0 both give false.
     */
    fun followed(): Boolean {
        return attention == 1
    }
}
