/*
 * Payload of getUserInfo: the user's real name and the number of bound cards, both nullable.
 */
package com.selreria.topup.entity

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 提现页面 个人详情 JavaBean
 *
 */
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class TopupUserInfo {
    var real_name: String? = null
    var card_num //绑定的银行卡数量
            : Int? = null
}
