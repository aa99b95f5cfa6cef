/*
 * Wraps a single optional string value, which as a data class it compares and hashes by.
 */
package com.selreria.common.data.entitys.live

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveUserGet(
    val value: String? = null
)
