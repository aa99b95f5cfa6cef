/*
 * Maps game categories to integer codes read through value(). OTHER_GAMES uses 998, outside the
 * run of 1 to 4.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class GameCategoryEnum(private val value: Int) {
    SPORT(1), //体育
    LOTTERY(2), //彩票
    THIRD_GAME(3), //三方
    THIRD_GAME_MENU(4),
    OTHER_GAMES(998),
    ;

    fun value() = value
}
