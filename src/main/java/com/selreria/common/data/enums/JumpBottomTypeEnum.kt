/*
 * Maps bottom jump targets to integer codes 1 to 10 read through value(). Some shared names, such
 * as RICH_TEXT, have other codes in JumpWindowTypeEnum.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class JumpBottomTypeEnum(private val value: Int) {
    RECORD(1),
    RICH_TEXT(2),
    ACTIVE_LIST(3),
    BOX(4),
    TURNABLE(5),
    ACHIEVEMENT(6),
    CSD(7),//场上订单
    REVERSE(8),
    CHANG_LONG(9),
    JI_HUA_DAN(10);

    fun value() = value
}
