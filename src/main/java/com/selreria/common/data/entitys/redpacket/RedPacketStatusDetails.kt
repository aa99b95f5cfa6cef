/*
 * Holds red packet rain details: status, counts, totals as doubles, the unit type and the list of
 * receiving users.
 */
package com.selreria.common.data.entitys.redpacket

import com.selreria.common.data.entitys.user.LiveRoomUser
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 对局外红包，红包雨详情数据
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class RedPacketStatusDetails {
    var status: Int? = null
    var total_number = 0
    var total_people_num = 0
    var total_receive_amount = 0.0
    var total_issue_amount = 0.0

    /**
     * 红包以次数还是金额为单位
     */
    var amount_type: Int? = null
    /**
     * The list is null until set, and amount_type decides whether each user's amount is money or a
     * count.
     */
    var list: List<RedPacketUser>? = null

    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class RedPacketUser : LiveRoomUser() {
        /**
         * 如果是金额单位，这里将
         * 便是领取时得到的金额
         *
         * 如果是次数单位，这里便为
         * 红包总数
         */
        var amount = ""
    }
}
