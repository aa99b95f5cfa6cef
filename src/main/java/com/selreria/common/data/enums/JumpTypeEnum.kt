/*
 * Maps jump feature kinds to codes 1 to 5; NOTHING leaves the target to JumpActiveTypeEnum, LINK
 * opens a web page and GAME a third-party game.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 跳转功能类型
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class JumpTypeEnum(private val value : Int) {

    /**
     * 活动入口，配合[JumpActiveTypeEnum]拓展
     */
    NOTHING(1),

    /**
     * 活动入口，网页跳转
     */
    LINK(2),

    /**
     * 活动入口，内层富文本
     */
    RICH_TEXT(3),

    /**
     * 活动入口，App内跳转
     */
    APP_ROUTER(4),

    /**
     * 跳转第三方游戏
     */
    GAME(5);

    fun value() : Int {
        return value
    }
}
