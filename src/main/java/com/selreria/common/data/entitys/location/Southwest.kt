/*
 * Holds a latitude and longitude pair as non-null doubles, with the same fields as SouthwestX.
 */
package com.selreria.common.data.entitys.location

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class Southwest(
    val lat: Double,
    val lng: Double
)
