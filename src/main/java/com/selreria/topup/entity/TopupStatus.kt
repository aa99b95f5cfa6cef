package com.selreria.topup.entity

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 订单状态
 * 查询订单充值状态的JavaBean
 *
 */
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
data class TopupStatus(
    //5：充值成功  2：未到账（可再次查询）  8：充值失败
    val status: String
)
