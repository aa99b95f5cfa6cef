package com.selreria.betting.bean.record

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 三方游戏平台下注汇总
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class ThirdGameOverview(
    val platform: String? = null,
    val name: String? = null,
    val date: String? = null,
    val total_bet_amount: String? = null,
    val total_settle_amount: String? = null
)
