package com.selreria.betting.bean.ui

/**
 * 游戏反水比例组
 */
data class ReverseGroupBean(
    //反水方案
    var title:String? = null,
    //反水方案标识
    var groupTag : String = "",
)
