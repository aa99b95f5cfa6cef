/*
 * Holds the non-null latitude and longitude of the northeast corner used by Bounds.
 */
package com.selreria.common.data.entitys.location

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class Northeast(
    val lat: Double,
    val lng: Double
)
