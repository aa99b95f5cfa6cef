/*
 * Holds a command as url and method strings plus a ToyCommandUrl request; every field defaults to
 * null.
 */
package com.selreria.common.data.entitys.toy

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class ToyChangeTimesCommand(
    val url:String? = null,
    val method:String? = null,
    val request: ToyCommandUrl? = null
)
