/*
 * Lifecycle observer that ends a service binding when its lifecycle is destroyed. It reads the
 * current state of the source rather than the event, and on DESTROYED it unbinds the connection
 * from the context and removes itself from the owner's lifecycle.
 */
package com.selreria.lib_live.feature.live.room.vm

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
internal class BindWsServiceObserver(
    private val context: Context,
    private val connection: WsServiceConnection,
    private val owner: LifecycleOwner
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val state = source.lifecycle.currentState
        LogUtils.i("JOIN_ROOM ->  onStateChanged:$state")
        // Every other state is only logged.
        if (state == Lifecycle.State.DESTROYED) {
            context.unbindService(connection)
            owner.lifecycle.removeObserver(this)
            LogUtils.i("JOIN_ROOM ->  unbindService and removeObserver")
        }
    }
}
