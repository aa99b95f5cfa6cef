/*
 * Maps betting record categories to integer codes 1 through 4 in declaration order; value()
 * returns the code.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class BettingRecordTypeEnum(private val value : Int) {
    SPORT(1),
    LOTTERY(2),
    THIRD_GAME(3),
    REVERSE(4);

    fun value() : Int {
        return value
    }
}
