/*
 * Bounds an area by a NortheastX corner and a SouthwestX corner, both non-null.
 */
package com.selreria.common.data.entitys.location

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class Viewport(
    val northeast: NortheastX,
    val southwest: SouthwestX
)
