package com.selreria.betting.bean.ui

/**
 * 标题
 */
data class GameTitleBean(
    var name: String? = null,
    //标签
    var gameTag: String = "",
    //游戏列表
    var gameItemList: MutableList<Any> = mutableListOf(),
    //是否展开
    var isExpand: Boolean = true,

)
