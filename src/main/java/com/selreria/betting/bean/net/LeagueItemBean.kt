/*
 * Pairs a league's name, id and optional icon with its mutable list of matches and an isExpand
 * flag.
 */
package com.selreria.betting.bean.net

import com.selreria.betting.bean.ui.GameMainBean
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class LeagueItemBean(
    val name: String = "",
    val id:String="",
    val icon_uri: String? = null,
    var gameMatchList: MutableList<GameMainBean> = mutableListOf(),
    var isExpand: Boolean = false,
)
