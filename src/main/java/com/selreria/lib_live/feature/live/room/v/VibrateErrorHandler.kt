/*
 * Error callback that disables the joy-toy menu and shows the exception message; being suspend, it
 * must be invoked from a coroutine.
 */
package com.selreria.lib_live.feature.live.room.v

import com.selreria.common.utils.Toaster
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class VibrateErrorHandler(
    private val fragment: BaseLiveRoomInfoFragment,
) {
    suspend operator fun invoke(error: Exception) {
        fragment.mMenuJoyToy?.setEnabledState(false)
        Toaster.show(error.message)
    }
}
