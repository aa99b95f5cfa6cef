/*
 * Order states, each tied to a numeric string code from "1" to "6" that value() returns.
 */
package com.selreria.game.bean.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
enum class OrderStatusEnum {
    NOT_lOTTERY("1"),
    WINNING("2"),
    NOT_WINNING("3"),
    DRAW_AWARD_REFUND("4"),
    CANCEL("5"),
    FAILED("6"), //下注失败
    ;

    private var value: String? = null;

    private constructor(value: String) {
        this.value = value
    }

    /**
     * Every constant passes a code to the constructor, so the !! here does not throw.
     */
    fun value(): String {
        return value!!
    }
}
