/*
 * Holds the request nested in ToyChangeTimesCommand: command, action and toy strings plus Int
 * timeSec, apiVer and loopRunningSec, each null unless set.
 */
package com.selreria.common.data.entitys.toy

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class ToyCommandUrl(
    val command:String? = null,
    val action:String? = null,
    val timeSec: Int? = null,
    val toy:String? = null,
    val apiVer:Int? = null,
    val loopRunningSec:Int? = null
)
