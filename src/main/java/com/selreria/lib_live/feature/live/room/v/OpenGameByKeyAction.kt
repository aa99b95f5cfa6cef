/*
 * Callback that opens a game in the live room fragment by the key it receives.
 */
package com.selreria.lib_live.feature.live.room.v

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class OpenGameByKeyAction(private val fragment: BaseLiveRoomInfoFragment) :
    (String) -> Unit {
    fun openGameByKey(key: String) {
        fragment.openGame(key)
    }

    override fun invoke(key: String) {
        openGameByKey(key)
    }
}
