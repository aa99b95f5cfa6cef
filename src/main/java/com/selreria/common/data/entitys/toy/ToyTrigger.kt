/*
 * Pairs a url and an Int method with an optional ToyCommandUrl request; each field is nullable and
 * defaults to null.
 */
package com.selreria.common.data.entitys.toy

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class ToyTrigger(
    val url: String? = null,
    val method: Int? = null,
    val request: ToyCommandUrl? = null
)
