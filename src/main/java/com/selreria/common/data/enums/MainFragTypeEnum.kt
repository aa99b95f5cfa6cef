/*
 * Pairs the two main fragment types with string keys prefixed "main_", returned by value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class MainFragTypeEnum(private val value: String) {
    SPLASH("main_splash"),
    HOME("main_home"),
    ;

    fun value() = value
}
