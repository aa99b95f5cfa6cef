package com.selreria.betting.bean.net

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 下注范围及其他规则
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class BetMMOneBean(
    val `1`: MutableMap<String, BetMinMaxBean> = mutableMapOf(), // 单双
    val `2`: MutableMap<String, BetMinMaxBean> = mutableMapOf(), // 大小
    val `3`: MutableMap<String,BetMinMaxBean> = mutableMapOf(),//除单双和大小之外的玩法
    val `4`: BetMinMaxBean, // 默认范围
)
