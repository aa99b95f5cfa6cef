/*
 * Holds a box given by its northeast and southwest corner types.
 */
package com.selreria.common.data.entitys.location

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class Bounds(
    val northeast: Northeast,
    val southwest: Southwest
)
