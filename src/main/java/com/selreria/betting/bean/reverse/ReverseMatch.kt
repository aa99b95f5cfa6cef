package com.selreria.betting.bean.reverse

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * countDown is the only mutable field, and it sits in the constructor, so equals and hashCode
 * change as it is updated. match_type and surplus may be null.
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class ReverseMatch(val id: String,//	种子，用于组合链接使用
                        val status: Int,//	比分状态 0初始，1上半，2中场，3下半，4完场，5加时，6点球大战，7推迟，8删除，9腰斩，10中断, 11另行通知, 12取消，13延期，14修改，15折叠，16未知
                        val league_id: String,//	联赛id
                        val league_name: String,//	联赛名称
                        val home_team_id: String,//	主队id
                        val home_team_name: String,//	主队名称
                        val away_team_id: String,//	客队id
                        val away_team_name: String,//	客队名称
                        val match_datetime: String,//	赛事时间
                        val home_team_icon: String,//	主队标志
                        val away_team_icon: String,//	客队标志
                        val now_datetime: String,//	当前时间
                        val match_type: String?,//	赛事类型，0:足球赛，1:篮球赛
                        val odds: List<ReverseOddsBean>,//	投注类型数据 RB_X)rb表系列为下注返回数据, 0)让球、大小球、独赢, 1)欧赔, 2)大/小
                        var countDown:Long,//倒计时
                        val surplus:String?//百分比
)
