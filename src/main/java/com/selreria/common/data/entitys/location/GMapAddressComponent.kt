/*
 * Holds nullable province, city, district and ad_level_1 names for an address, any of which may be
 * absent.
 */
package com.selreria.common.data.entitys.location

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class GMapAddressComponent(
        val province: String?,
        val city: String?,
        val district: String?,
        val ad_level_1: String?
)
