/*
 * Holds a non-null latitude and longitude pair, used as the point in Geometry.
 */
package com.selreria.common.data.entitys.location

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class Location1(
        val lat: Double,
        val lng: Double
)
