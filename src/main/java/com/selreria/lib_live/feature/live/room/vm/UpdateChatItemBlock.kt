/*
 * Replaces one chat entry in place, has the adapter redraw only that row, then republishes the
 * list.
 */
package com.selreria.lib_live.feature.live.room.vm

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
internal class UpdateChatItemBlock(
    private val index: Int,
    private val model: LiveRoomInfoViewModel,
    private val item: Any
) {
    operator fun invoke() {
        // An out-of-range index, such as 5 on a 5-item list, leaves everything unchanged.
        if (index < 0 || index >= model.mChatList.size) return
        model.mChatList[index] = item
        model.mAdapter?.notifyItemChanged(index)
        model.mChatItems.value = model.mChatList
    }
}
