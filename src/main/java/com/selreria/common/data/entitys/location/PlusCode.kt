/*
 * Holds a compound code string and a global code string, and both must be non-null.
 */
package com.selreria.common.data.entitys.location

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class PlusCode(
    val compound_code: String,
    val global_code: String
)
