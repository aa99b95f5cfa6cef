/*
 * Wraps a nullable TxMapResult with a nullable integer status, so callers must check both for
 * null.
 */
package com.selreria.common.data.entitys.location

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class TxMapResponse(
    val result: TxMapResult?,
    val status: Int?
)
