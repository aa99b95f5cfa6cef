/*
 * Has the same two non-null code strings as PlusCode, and Result carries this type in its
 * plus_code field.
 */
package com.selreria.common.data.entitys.location

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class PlusCodeX(
    val compound_code: String,
    val global_code: String
)
