/*
 * Maps the two ways of interacting with the home page, SKIP and JUMP, to integer codes 1 and 2.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 与首页交互的方式
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class GoMainTypeEnum(private val value: Int) {
    SKIP(1),
    JUMP(2);

    fun value(): Int {
        return value
    }
}
