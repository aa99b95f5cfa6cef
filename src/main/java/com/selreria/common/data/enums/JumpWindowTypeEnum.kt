/*
 * Maps window jump targets to integer codes read through value(). The codes skip 5, and ONESHOP at
 * 9 pushes CHANG_LONG to 10.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class JumpWindowTypeEnum(private val value: Int) {
    RICH_TEXT(1),
    ACTIVE_LIST(2),
    BOX(3),
    TURNABLE(4),
    ACHIEVEMENT(6),
    CSD(7),//场上订单
    REVERSE(8),
    ONESHOP(9),
    CHANG_LONG(10),
    JI_HUA_DAN(11);

    fun value() = value
}
