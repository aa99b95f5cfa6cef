/*
 * Maps achievement reward kinds to integer codes read through value(). GIFT (6) is declared before
 * MOUNT (5), so ordinal and code differ.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class AchievedRewardTypeEnum(private val value: Int) {

    NONE(1),
    DIAMONDS(2),
    SPEECH_STYLE(3),
    BARRAGE_STYLE(4),
    GIFT(6),
    MOUNT(5),
    ENTRANCE_ANIM(7),
    CHANGE_NAME(8),
    AVATAR_FRAME(9),
    ;

    fun value() = value
}
