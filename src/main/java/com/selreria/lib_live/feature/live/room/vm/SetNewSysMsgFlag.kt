/*
 * Marks that a new system message exists by setting newSysMsg true.
 */
package com.selreria.lib_live.feature.live.room.vm

/**
 * 设置新消息标记
 */
internal class SetNewSysMsgFlag(private val model: LiveRoomInfoViewModel) {
    suspend fun runSuspend() {
        model.newSysMsg.value = true
    }
}
