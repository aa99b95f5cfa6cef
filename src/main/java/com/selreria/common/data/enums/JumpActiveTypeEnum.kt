/*
 * Maps the feature opened after tapping a red-packet table cover to codes 1 to 5, refining
 * JumpTypeEnum.NOTHING.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 配合[JumpTypeEnum]作为参考
 * 点击红包桌布后，接下来的跳转的功能
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class JumpActiveTypeEnum(private val value : Int) {
    RED_PACKAGE(1),
    RECHARGE(2),
    GIFT(3),
    BOX(4),
    TURNABLE(5);

    fun value() : Int {
        return value
    }
}
