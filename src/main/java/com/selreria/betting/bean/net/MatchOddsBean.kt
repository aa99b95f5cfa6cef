package com.selreria.betting.bean.net

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 单个玩法
 * @param pt 玩法标签
 * @param dp 玩法显示参数
 * @param da 赔率数据
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class MatchOddsBean(
    val pt: String = "",
    val dp: String = "",
    val da: String = ""
)
