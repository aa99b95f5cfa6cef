package com.selreria.lib_live.feature.live.room.vm

import com.selreria.common.api.ApiService
import com.selreria.common.data.UmengEventTracker
import com.selreria.common.data.entitys.toy.ToyChangeTimesCommand

internal suspend fun LiveRoomInfoViewModel.launch(s: String?, calllBack: () -> Unit) {
        // A null s skips both the room-setting fetch and the callback, so the callback runs only
        // after getRoomSetting returns.
        s?.run {
            mRepository.deleteAdmin(this, mLiveId)

            calllBack.invoke()
        }
    }

internal suspend fun LiveRoomInfoViewModel.launchWithError(e: Exception, failed: ((Boolean) -> Unit)?) {
        failed?.invoke(false)
    }

internal suspend fun LiveRoomInfoViewModel.launch(command: ToyChangeTimesCommand?) {
        val url = command?.url ?: return
        val request = command?.request ?: return

        // Exceptions from sendToyCommand are reported as an analytics event with the error text
        // instead of reaching the caller.
        try {
            ApiService.getApi().sendToyCommand(url, request)
        } catch (e: Exception) {
            val params = mutableMapOf<String, String>().apply {
                put("error", e.toString())
            }
            UmengEventTracker.trackEventWithExtras(
                "DeviceDisconAtLiveKey",
                params
            )
        }
    }
