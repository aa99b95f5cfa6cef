package com.selreria.common.data.entitys

import com.alberio.muf.plugin.ModuleAnnotation

/** A sent verification code: seconds until another may be sent, and the server's tip for it. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class Code(var count_down: String? = null) {
    var tips: String? = null
}
