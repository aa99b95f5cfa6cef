/*
 * Maps income sources to integer codes 1 through 5 in declaration order; value() returns the code.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class IncomeTypeEnum(private val value : Int){
    GIFT(1),
    GUARD(2),
    ROOM(3),
    REWARD(4),
    WIN_ORDER(5);

    fun value() : Int {
        return value
    }
}
