/*
 * Publishes a remote toy gift by setting the view model's mRemoteGift value.
 */
package com.selreria.lib_live.feature.live.room.vm

import com.selreria.common.data.entitys.toy.ToyRemoteGift

/**
 * 发布远程礼物
 */
internal class PostRemoteGift(private val model: LiveRoomInfoViewModel,private val gift: ToyRemoteGift) {
    suspend fun runSuspend() {
        model.mRemoteGift.value = gift
    }
}
