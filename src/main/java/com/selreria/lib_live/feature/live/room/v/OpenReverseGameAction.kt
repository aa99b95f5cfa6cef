/*
 * Callback that asks the live room fragment to show its game panel for the reverse game type.
 */
package com.selreria.lib_live.feature.live.room.v

import com.selreria.common.data.enums.LiveGameTypeEnum
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class OpenReverseGameAction(private val fragment: BaseLiveRoomInfoFragment) : () -> Unit {
    fun openReverseGame() {
        // The enum's value is passed as the game type.
        fragment.onGameShow(LiveGameTypeEnum.REVERSE.value())
    }

    override fun invoke() {
        openReverseGame()
    }
}
