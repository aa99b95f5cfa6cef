/*
 * Maps the anchor's screen orientation to integer codes 1 and 2 and back.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 主播直播屏幕方向
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class ScreenTypeEnum(private val value : Int) {
    PORTRAIT(1),
    LANDSCAPE(2);

    fun value() : Int {
        return value
    }


    companion object {
        /**
         * Reverse lookup: 2 gives LANDSCAPE, while null or any other value gives null rather than
         * an exception.
         */
        fun valueOf(screenId: Int?): ScreenTypeEnum? {
            return when (screenId) {
                1 -> PORTRAIT
                2 -> LANDSCAPE
                else -> null
            }
        }
    }
}
