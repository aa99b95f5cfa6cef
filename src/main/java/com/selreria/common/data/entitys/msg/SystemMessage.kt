package com.selreria.common.data.entitys.msg

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class SystemMessage(
    var id: String? = null,
    var type: Int? = null,
    var content: String? = null,
    var params: Params? = null,
    var created_at: String? = null
) {
    /** Texts inside content that link somewhere: an order number, the customer-service name. */
    class Params(var order: String? = null, var customer: String? = null)
}
