/*
 * Pairs a push_url string, empty by default, with an optional line_id.
 */
package com.selreria.common.data.entitys.live

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LivePushUrl(
    var push_url: String = "",
    var line_id: String? = null
)
