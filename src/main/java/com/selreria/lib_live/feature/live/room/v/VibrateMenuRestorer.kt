/*
 * Enables the joy-toy menu again when invoked, and does nothing if the fragment holds no menu.
 */
package com.selreria.lib_live.feature.live.room.v

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class VibrateMenuRestorer(
    private val fragment: BaseLiveRoomInfoFragment,
) {
    operator fun invoke() {
        fragment.mMenuJoyToy?.setEnabledState(true)
    }
}
