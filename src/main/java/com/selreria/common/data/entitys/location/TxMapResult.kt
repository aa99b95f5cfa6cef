/*
 * Holds nullable address text, a GMapAddressComponent and a TxMapLocation; TxMapResponse.result
 * carries it, and any of the three may be absent.
 */
package com.selreria.common.data.entitys.location

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class TxMapResult(
    val address: String?,
    val address_component: GMapAddressComponent?,
    val location: TxMapLocation?
)
