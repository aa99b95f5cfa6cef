package com.selreria.lib_live.feature.live.room.vm

import com.selreria.common.data.entitys.user.LiveSeatUser
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Sorts seat users by recharge amount, highest first, and syncs them to the view model.
 * In VIP mode the first given user replaces its old entry and the list keeps at most 20 users.
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
internal class SyncSeatListBlock(
    private val isVip: Boolean,
    private val seatList: List<LiveSeatUser>?,
    private val model: LiveRoomInfoViewModel,
    private val seatNum: Int
) {
    suspend operator fun invoke() {
        if (isVip) {
            // With no users given, VIP mode returns without syncing anything.
            val m = seatList?.firstOrNull() ?: return
            val vipSeatList = model.vipSeatList
                .filter { m.show_id != it.show_id }.toMutableList().apply { add(m) }
            if (vipSeatList.size > 1) {
                // The arguments are swapped to get descending order, for example 30, 20, 5.
                vipSeatList.sortWith { o1, o2 -> compareValues(o2.recharge_amount, o1.recharge_amount) }
            }
            // Only the first 20 entries, the highest payers, are passed on. subList is a view, not
            // a copy.
            model.syncSeatAndNumData(
                if (vipSeatList.size > 20) vipSeatList.subList(0, 20) else vipSeatList,
                seatNum
            )
        } else {
            // A null seatList still syncs, as an empty list.
            val noVipSeatList = seatList?.toMutableList() ?: mutableListOf()
            if (noVipSeatList.size > 1) {
                noVipSeatList.sortWith(
                    compareBy<LiveSeatUser> { it.recharge_amount }.reversed()
                )
            }
            model.syncSeatAndNumData(noVipSeatList, seatNum)
        }
    }
}
