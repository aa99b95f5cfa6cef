/*
 * Callback that turns a chosen sports match into a Relation and publishes it on the live room
 * ViewModel.
 */
package com.selreria.lib_live.feature.live.room.v

import com.selreria.betting.bean.net.MatchAllBean
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.GameCategoryEnum
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class PostRelationAction(private val fragment: BaseLiveRoomInfoFragment) :
    (MatchAllBean) -> Unit {
    fun postRelation(match: MatchAllBean) {
        // postValue delivers on the main thread, so this may run off it; if several values are
        // posted before delivery, observers see only the last.
        fragment.mViewModel.liveRoomRelation.postValue(
            Relation(
                match.id,
                match.sport_type,
                GameCategoryEnum.SPORT.value()
            )
        )
    }

    override fun invoke(match: MatchAllBean) {
        postRelation(match)
    }
}
