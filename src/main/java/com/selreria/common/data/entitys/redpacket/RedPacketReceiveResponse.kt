/*
 * Carries the red packet receive amount as a nullable string.
 */
package com.selreria.common.data.entitys.redpacket

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class RedPacketReceiveResponse {
    val amount: String? = null
}
