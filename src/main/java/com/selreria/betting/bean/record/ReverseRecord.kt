/*
 * Extends BettingItem with team, league, match and result fields. The amounts are typed Double,
 * while yield_rate is a string.
 */
package com.selreria.betting.bean.record

open class ReverseRecord : BettingItem() {
    var away_team_name: String? = null
    var away_team_id: String? = null
    var home_team_name: String? = null
    var home_team_id: String? = null
    var league_name: String? = null
    var league_id: String? = null
    var match_result: String? = null
    var yield_rate: String? = null
    var sn: String? = null
    var total_amount: Double? = null
    var win_amount: Double? = null
    var trend: String? = null
    var play_name: String? = null
    var play: String? = null
    var match_id: String?=null
}
