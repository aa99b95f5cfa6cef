package com.selreria.betting.bean.ui

import com.selreria.betting.bean.net.OddGroupItemBean
import com.selreria.betting.bean.net.ScoreInfoBean
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 所有主盤賠率收集ui model
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class GameMainBean(
    val id: String = "", // 賽事ID
    val sport_type: String = "", // 類型
    val league_id: String = "", // 聯盟ID
    val league_name: String = "", // 賽事聯盟
    val time_stamp: Long? = null, // 時間戳
    val home_team_name: String = "", // 隊伍
    val away_team_name: String = "", // 隊伍
    val match_status: String = "", // 比賽狀態
    val manual_status: String = "", // 開關盤狀態
    val origin_status: String = "", // 開賽狀態
    val video_type: Int? = null, // 是否直播
    val play_num: String = "",
    val score: String = "",
    val score_detail: ScoreInfoBean = ScoreInfoBean(), // 盤面賽況
    val now_time: String? = "", // 現在時間
    val date: String = "", // 日期
    val is_running: Boolean = true, // 是否滾球
    var odds: MutableList<OddGroupItemBean> = mutableListOf(), // 賠率分組
    val status: String = "", // 比賽狀態
    var dateTimeShow: String = "",
    val mainPlayList: MutableList<GameMainOddBean> = mutableListOf() // 主盤玩法
)
