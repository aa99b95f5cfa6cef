package com.selreria.betting.bean.net

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 赛事详情（全部玩法）
 * @param status 2 关盘, 3 封盘
 * @param play_info 玩法分组：每个 map 的 key 为分组标签，value 为该分组的玩法
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class MatchAllBean(
    val id: String = "",
    val order_type: String = "",
    val sport_type: String = "",
    val status: Int = 0,
    val is_running: Boolean = false,
    val home_team_name: String = "",
    val away_team_name: String = "",
    val home_team_icon: String = "",
    val away_team_icon: String = "",
    val league_name: String = "",
    val date: String = "",
    val now_time: String = "",
    val score_detail: ScoreInfoBean = ScoreInfoBean(),
    val display_list: List<GameVideoBean> = arrayListOf(),
    val play_info: List<Map<String, List<MatchOddsBean>>> = arrayListOf()
)
