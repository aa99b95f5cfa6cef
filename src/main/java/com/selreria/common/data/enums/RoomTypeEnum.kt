/*
 * Maps room kinds, normal, ticket and timed, to integer codes 1 to 3 and back.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 房间类型
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class RoomTypeEnum(private val value : Int) {

    /**
     * 普通房间
     */
    NORMAL(1),

    /**
     * 门票房间
     */
    TICKET(2),

    /**
     * 计时房间
     */
    TIMING(3);

    fun value() : Int {
        return value
    }

    companion object {
        /**
         * Reverse lookup by a nullable code: 3 gives TIMING, while null or any value outside 1 to
         * 3 gives null rather than an exception.
         */
        fun valueOf(pushId: Int?): RoomTypeEnum? {
            return when (pushId) {
                1 -> NORMAL
                2 -> TICKET
                3 -> TIMING
                else -> null
            }
        }
    }

}
