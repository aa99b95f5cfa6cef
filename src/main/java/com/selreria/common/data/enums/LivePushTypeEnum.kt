/*
 * Maps live stream sources to integer codes 1 to 3 and back.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 直播流类型
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class LivePushTypeEnum(private val value : Int) {
    PHONE_LIVE(1),
    PC_LIVE(2),
    MATCH_LIVE(3);

    fun value() : Int {
        return value
    }

    companion object {
        /**
         * Takes a nullable code; null or anything outside 1 to 3, such as 4, returns null instead
         * of throwing like the built-in name lookup.
         */
        fun valueOf(pushId: Int?): LivePushTypeEnum? {
            return when (pushId) {
                1 -> PHONE_LIVE
                2 -> PC_LIVE
                3 -> MATCH_LIVE
                else -> null
            }
        }
    }
}
