/*
 * Maps how a third-party game is shown, as a page, sized dialog or full-screen dialog, to codes 1
 * to 3.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 第三方游戏显示类型：1，活动页；2，弹窗(指定宽高)；3，弹窗(全屏)
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class Enter3rdTypeEnum(private val value : Int) {
    ACTIVITY(1),
    DIALOG(2),
    DIALOG_FULL(3);

    fun value() : Int {
        return value
    }
}
