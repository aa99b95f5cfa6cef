/*
 * Payload carried by ToyChangeTimesMsg: string seconds and income, an Int is_running flag and a
 * nested command, each defaulting to null.
 */
package com.selreria.common.data.entitys.toy

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class ToyChangeTimes(
    val seconds:String? = null,
    val is_running:Int? = null,
    val income: String? = null,
    val command: ToyChangeTimesCommand? = null
)
