package com.selreria.betting.bean.net

import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 游戏赛事列表
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class GameMenuBean(
    var category_name: String? = null,
    var data: MutableList<GameMenuItemBean> = mutableListOf()
)
