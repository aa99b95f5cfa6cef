/*
 * Payload of rechargeAuto. order_no is the value checkOrderStatus takes to poll the order, while
 * pay_url and payway describe how to pay.
 */
package com.selreria.topup.entity

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 调用充值接口返回的JavaBean
 *
 */
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class RechargeAutoApiResult {
    /**
     * 支付接口返回的信息，有的直接返回的是支付链接，有的返回的是ttf
     */
    var pay_url: String? = null
    var payway: String? = null

    /**
     * 第三方订单id
     */
    var order_no: String? = null
}
