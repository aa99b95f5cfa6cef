/*
 * Maps floating-window jump targets to integer codes 1 through 8 in declaration order, so
 * CHANG_LONG is 7; value() returns the code.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 悬浮窗跳转类型
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class JumpFloatTypeEnum(private val value: Int) {
    INVITE(1),
    ACTIVE_LIST(2),
    BOX(3),
    TURNABLE(4),
    ACHIEVEMENT(5),
    REVERSE(6),
    CHANG_LONG(7),
    JI_HUA_DAN(8);

    fun value(): Int = value
}
