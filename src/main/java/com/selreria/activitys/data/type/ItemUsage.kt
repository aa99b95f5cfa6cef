/*
 * Numbers an item's usage state (1 unused, 2 in use, 3 used), which getValue returns.
 */
package com.selreria.activitys.data.type

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
//道具使用方式
enum class ItemUsage(private val value: Int) {
    //未使用
    UNUSED(1),

    //使用中
    IN_USE(2),

    //已使用
    HAS_USED(3);

    fun getValue(): Int {
        return value
    }
}
