/*
 * Callbacks a barrage view uses to report a freed lane or a finished run.
 */
package com.selreria.lib_live.ui.component.barrage

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
interface BarrageListener {
    fun onBarrageIdle()
    fun onSlotFreed(slot: Int)
}
