/*
 * Pairs two live game kinds with lowercase string keys returned by value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class LiveGameTypeEnum(private val value: String) {
    THIRD_GAMES("thirdgames"),
    REVERSE("reverse"),
    ;

    fun value() = value
}
