package com.selreria.betting.bean.net

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 比分 bean
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
 data class ScoreInfoBean(
    val fs: ScoreHABean = ScoreHABean(), // 全场比分
    val hs: ScoreHABean = ScoreHABean(), // 半场比分
    val gs: ScoreHABean = ScoreHABean(), // 比赛比分
    val st: String = "", // 状态
    val subs: List<String> = ArrayList()
)
