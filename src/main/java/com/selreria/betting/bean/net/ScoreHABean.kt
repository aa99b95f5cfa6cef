package com.selreria.betting.bean.net

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 客、主明细
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
 data class ScoreHABean(
    val h: String = "", // 主
    val a: String = "" // 客
)
