/*
 * Declares a card view model holding a private LiveRoomApi repository, created with the model and
 * not exposed.
 */
package com.selreria.lib_live.feature.live.card

import com.selreria.lib_live.feature.live.room.repository.LiveRoomApi
import com.selreria.common.base.BaseViewModel
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class CardUserModel : BaseViewModel() {

    private val mRepository = LiveRoomApi()

}
