/*
 * Maps the game categories whose endpoints can be switched to integer codes 1 through 4, read
 * through value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 切换支持的游戏对应的接口
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class SupportGameEnum(private val value: Int) {
    SPORT(1),
    LOTTERY(2),
    THIRD_GAME(3),
    OTHER_GAMES(4);

    fun value(): Int {
        return value
    }
}
