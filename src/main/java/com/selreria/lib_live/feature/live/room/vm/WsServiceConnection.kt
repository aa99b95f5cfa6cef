/*
 * Handles the WebSocket service binding. On bind it sets the shared connected flag and observes
 * the service's status for the owner's lifecycle. On DISCONNECT it cancels any join in progress,
 * then either reports a final status or starts a reconnect in viewModelScope. On SUCCESS it joins
 * the room with the service's client id. Unbinding clears the connected flag, which stops any
 * pending reconnect from connecting.
 */
package com.selreria.lib_live.feature.live.room.vm

import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import androidx.lifecycle.LifecycleOwner

import com.selreria.common.data.enums.ChatRoomConnectStatusEnum
import com.selreria.common.data.enums.WsStatusEnum
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Watches the WebSocket status: joins the room on success and, after a disconnect,
 * reconnects with a 5 s pause until the reconnect count reaches 3.
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
internal class WsServiceConnection(
    private val connected: Ref.BooleanRef,
    private val owner: LifecycleOwner,
    private val model: LiveRoomInfoViewModel
) : ServiceConnection {
    override fun onServiceConnected(className: ComponentName, service: IBinder) {
        LogUtils.i("JOIN_ROOM ->  onServiceConnected")
        val webSocketService = (service as WebSocketService.LocalBinder).service
        connected.element = true
        // Stays true until the first DISCONNECT or SUCCESS, so the first reconnect is not added to
        // mReconnectCount.
        val joinRooming = Ref.BooleanRef().apply { element = true }
        // Holds the pending reconnect coroutine, so a later disconnect cancels it before launching
        // another.
        val wsServiceJob = Ref.ObjectRef<Job>()
        webSocketService.observe(owner) { status ->
            model.mWsStatus = status
            when (status) {
                WsStatusEnum.DISCONNECT -> {
                    LogUtils.i("JOIN_ROOM ->  WebSocket onDisconnect mReconnectCount:${model.mReconnectCount}")
                    model.mJoinRoomJob?.cancel()
                    model.mInJoinRoom = false
                    // At count 3 the status becomes DISCONNECT and above 3 it becomes ERROR; in
                    // neither case is a reconnect started.
                    if (model.mReconnectCount > 3) {
                        model.updateConnectStatus(ChatRoomConnectStatusEnum.ERROR)
                    } else if (model.mReconnectCount == 3) {
                        model.updateConnectStatus(ChatRoomConnectStatusEnum.DISCONNECT)
                    } else {
                        wsServiceJob.element?.cancel()
                        wsServiceJob.element = model.viewModelScope.launch {
                            // At count 0 the connect happens at once; from count 1 on, CONNECTING
                            // is shown and a 5 s pause comes first.
                            if (model.mReconnectCount > 0) {
                                model.updateConnectStatus(ChatRoomConnectStatusEnum.CONNECTING)
                                delay(5000)
                            }
                            // Skips the connect if the service was unbound during the pause.
                            if (connected.element) {
                                if (!joinRooming.element) {
                                    // For example, disconnects after the join raise the count
                                    // 0→1→2→3, and the next disconnect stops retrying.
                                    model.mReconnectCount++
                                }
                                LogUtils.i("JOIN_ROOM ->  WebSocket call connect, mReconnectCount:${model.mReconnectCount}")
                                webSocketService.connect()
                            }
                        }
                    }
                    joinRooming.element = false
                }

                WsStatusEnum.SUCCESS -> {
                    LogUtils.i("JOIN_ROOM ->  WebSocket onSuccess mReconnectCount:${model.mReconnectCount}")
                    model.joinRoom(WebSocketService.clientId)
                    joinRooming.element = false
                }

                else -> { }
            }
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
        // A pending reconnect reads this flag and then does not call connect.
        connected.element = false
        LogUtils.i("JOIN_ROOM ->  onServiceDisconnected")
    }
}
