/*
 * Holds a latitude and longitude pair in which either value may be null, unlike the other
 * coordinate types.
 */
package com.selreria.common.data.entitys.location

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class TxMapLocation(
    val lat: Double?,
    val lng: Double?
)
