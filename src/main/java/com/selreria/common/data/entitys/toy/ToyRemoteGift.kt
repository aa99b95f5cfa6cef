/*
 * Holds one gift's sender and amount fields; every property is nullable and defaults to null, so
 * partial data still builds an instance.
 */
package com.selreria.common.data.entitys.toy

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class ToyRemoteGift(
    val nickname: String? = null,
    val show_id: String? = null,
    val avatar: String? = null,
    val vip: String? = null,
    val seconds: String? = null,
    val income: String? = null,
)
