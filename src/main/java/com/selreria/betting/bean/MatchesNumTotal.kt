package com.selreria.betting.bean

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 各球类赛事数量
 * @param type 球类，取值同 RoomGameEnum
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class MatchesNumTotal(
    val type: String = "",
    val total: Int = 0
)
