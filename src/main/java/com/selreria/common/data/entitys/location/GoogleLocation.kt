/*
 * Top-level reply holding a plus code, a list of Result entries and a status string.
 */
package com.selreria.common.data.entitys.location

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class GoogleLocation(
        val plus_code: PlusCode,
        val results: List<Result>,
        val status: String
)
