package com.selreria.betting.bean.net

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 单个赔率
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class OddItemBean(
    val odd: String = "",
    val handicap: String = "",
    val handicap_show: String = "",
    val handicap_order: String = "",
    val trend: String = "",
    val show_current_score: String = ""
)
