/*
 * Handles a reconnect click by passing the fragment's context to the view model's reconnect call.
 */
package com.selreria.lib_live.feature.live.room.v

import com.drakeet.multitype.MultiTypeAdapter
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ReconnectClickListener(
    private val adapter: MultiTypeAdapter,
    private val fragment: BaseLiveRoomInfoFragment,
) {
    fun onReconnect(item: String, index: Int) {
        // This is skipped when the fragment is detached and has no context.
        fragment.context?.let { fragment.mViewModel.onClickReconnect(it) }
    }
}
