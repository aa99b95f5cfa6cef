/*
 * Maps the two login device modes to codes, FORCE 1 and NORMAL 2, via value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class LoginDeviceEnum(private val value: Int) {

    FORCE(1),
    NORMAL(2),
    ;

    fun value() = value
}
