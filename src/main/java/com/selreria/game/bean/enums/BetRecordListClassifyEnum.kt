/*
 * Filter choices for a bet record list, each mapped to an integer code, with ALL carrying -1.
 */
package com.selreria.game.bean.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
enum class BetRecordListClassifyEnum {

    WINNING(1),
    NO_LOTTERY(0),
    ALL(-1),;


    private var value: Int = 0;

    private constructor(value: Int) {
        this.value = value
    }

    fun value(): Int {
        return value
    }
}
