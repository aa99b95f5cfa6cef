/*
 * Holds one address part with its long and short names and the type tags that classify it.
 */
package com.selreria.common.data.entitys.location

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class AddressComponent(
    val long_name: String,
    val short_name: String,
    val types: List<String>
)
