/*
 * Holds one main play label and its odds list; both default to empty and can be changed later.
 */
package com.selreria.betting.bean.ui

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class GameMainOddBean(
    var mainPlay: String = "", // 主盤玩法
    val odds: MutableList<GameOddBean> = mutableListOf() // 賠率資訊
)
