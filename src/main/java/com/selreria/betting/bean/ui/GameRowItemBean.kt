/*
 * Groups the odds entries shown in one row, with the row's type and a hide-trend flag.
 */
package com.selreria.betting.bean.ui

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class GameRowItemBean(
    var itemType: String = "",
    var hideTrend: Boolean = false,
    var rowOddList: MutableList<GameOddBean> = mutableListOf()
)
