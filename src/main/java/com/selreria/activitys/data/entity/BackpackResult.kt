/*
 * Groups two nullable lists of backpack items, data and seven_data, with two nullable integer
 * flags, all settable only inside this class.
 */
package com.selreria.activitys.data.entity

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class BackpackResult {
    var data: List<BackpackItemBean>? = null
        private set
    var priority_guard: Int? = null
        private set
    var speech_priority_guard: Int? = null
        private set
    var seven_data: List<BackpackItemBean>? = null
        private set
}
