package com.selreria.common.data.entitys.ws

import com.alberio.muf.plugin.ModuleAnnotation

/** A real-time channel message: its action (MessageActionEnum) and data for a group. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
open class BaseWSMessage<T> {
    var action: String? = null
    var data: BaseWSData<T>? = null
    var time: String? = null
}
