/*
 * Holds a league's id, name and match list, and inherits the expanded flag from Expandable. Each
 * field is a read-only nullable value that starts as null.
 */
package com.selreria.betting.bean

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class LiveMatch : Expandable() {
    val league_id: String? = null
    val league_name: String? = null
    val match_list: List<Match>? = null
    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class Match {
        val now_time: String? = null
        val away_team_name: String? = null
        val home_team_name: String? = null
        val score: String? = null
        val date: String? = null
        val is_running: Boolean? = null
        val video_type: Int? = null
        val match_id: String? = null
    }
}
