/*
 * Immutable pair of an optional recharge message switch and its message content, both defaulting
 * to null.
 */
package com.selreria.common.data.entitys.config

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class RechargeNotice(val recharge_message_switch: Int? = null,//充值消息开关
                          val recharge_message_content: String? = null)
