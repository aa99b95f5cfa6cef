/*
 * Groups a result's bounds, Location1 point, location_type string and viewport.
 */
package com.selreria.common.data.entitys.location

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class Geometry(
    val bounds: Bounds,
    val location: Location1,
    val location_type: String,
    val viewport: Viewport
)
