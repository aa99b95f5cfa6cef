/*
 * Coroutine-callable action that tells the live room ViewModel the network became available.
 */
package com.selreria.lib_live.feature.live.room.v

import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.CoroutineScope

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class NetworkAvailableAction(private val fragment: BaseLiveRoomInfoFragment) {
    suspend fun invokeWith(scope: CoroutineScope) {
        fragment.mViewModel.onNetworkAvailable()
    }
}
