package com.selreria.common.data.entitys.user

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class SysMessageBean {
    /**
     * Nullable Int rather than Boolean; null means no value was set.
     */
    var have_unread: Int? = null
    var time: String? = null
}
