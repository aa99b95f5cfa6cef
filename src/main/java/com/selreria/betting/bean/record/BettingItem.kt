/*
 * Holds one bet order: its serial, timing, sport, status, stake and profit, plus a list of
 * per-match details. Other classes extend this open Expandable subclass.
 */
package com.selreria.betting.bean.record

import com.selreria.betting.bean.Expandable

open class BettingItem : Expandable() {
    var serial_number: String? = null
    var created_at: String? = null
    var sport_type: Int? = null
    var status: Int? = null
    var order_type: Int? = null
    var settle_result: String? = null
    var stake: Double? = null
    var id: String? = null
    var profit: Double? = null

    /**
     * Null when no details are set; code reading it must handle both null and an empty list.
     */
    var detail: MutableList<BettingDetails>? = null

    /**
     * The first six properties are read-only and start as empty strings; trend is private and
     * exposed only through getTrend.
     */
    class BettingDetails {
        val match_id: String = ""
        val play_id: String = ""
        private val trend: String = ""
        val handicap: String = ""
        val odds: String = ""
        val show_current_score: String = ""
        var sport_type: Int? = null
        var odds_type: Int? = null
        var away_team_name: String? = null
        var home_team_name: String? = null
        var league_name: String? = null
        var play_name: String? = null
        var match_result: String? = null
        var extra: String? = null
        var order_status: Int? = null
        /**
         * Returns an empty string rather than null when trend was never set.
         */
        fun getTrend(): String {
            return trend
        }
    }

}
