/*
 * Keeps sports-book data in a BettingState held per BackendStub in a weak map. Its routes answer
 * from that state: match and league lists filtered by sport type, match type and a name search,
 * match details, latest odds, reverse-match lists and orders, game menus, help texts, rewards and
 * third-party records. Each call to installBettingRoutes puts a fresh BettingState in the map, so
 * the betting property reads the state the installed routes use. Order routes check the caller's
 * token, that every selection is open, the sent odds against the current ones and the stake
 * limits. They then take the stake from the user's balance and append an order, which the list
 * routes return on page 1 only.
 */
package com.selreria.stub

import java.util.WeakHashMap

/**
 * The sports book's part of the backend stand-in: matches with their odds, bet settings, sport and
 * reverse (anti-correct-score) orders, records, game-center menus, help texts, rewards and
 * third-party game records. Everything is answered from [BettingState]; an order changes the
 * caller's balance and is kept for the record lists.
 */
class BettingState {
    /** One price: [odd] is the European decimal odd, "0" once the selection is closed. */
    class Odd(val play: String, val trend: String, val handicap: String, var odd: String)

    class Match(
        val id: String, val sportType: String, val matchType: String, val leagueId: String,
        val leagueName: String, val home: String, val away: String, val odds: MutableList<Odd>,
        var status: Int = 1, val date: String = "2026-12-17 20:00:00"
    ) {
        /** While it runs: the match clock, the period and the score (home to away). */
        var clock = "0'"
        var period = "1H"
        var score = 0 to 0
        /** The animated match page, if there is one; the video lines are [videoChannels]. */
        var animation: String? = null
    }

    class ReverseMatch(val id: String, val type: Int, val leagueName: String, val home: String, val away: String,
                       val cells: MutableList<String>, var surplus: String? = null)

    val matches = mutableListOf<Match>()
    /** Per sport type, shaped as the app's BetMMOneBean: "1".."3" per play, "4" the default range. */
    val betSettings = mutableMapOf<String, Map<String, Any>>()
    val sportOrders = mutableListOf<MutableMap<String, Any?>>()
    val reverseMatches = mutableListOf<ReverseMatch>()
    var reverseLimits = mapOf("bet_min" to "1", "bet_max" to "500", "multi_num" to "1")
    var reverseExplain = "Reverse rules"
    val reverseOrders = mutableListOf<MutableMap<String, Any?>>()
    val platforms = mutableListOf<Map<String, Any?>>()
    val gameMenus = mutableMapOf<String, List<Map<String, Any?>>>()
    val games = mutableListOf<Map<String, Any?>>()
    val helpCategories = mutableListOf<Map<String, Any?>>()
    val helpItems = mutableMapOf<String, List<Map<String, Any?>>>()
    val rewards = mutableListOf<Map<String, Any?>>()
    val rewardsSent = mutableListOf<Map<String, String>>()
    val videoChannels = mutableMapOf<String, List<Map<String, Any?>>>()
    val thirdGameRecords = mutableListOf<Map<String, Any?>>()

    fun match(id: String) = matches.firstOrNull { it.id == id }

    fun odd(matchId: String, play: String, trend: String, handicap: String) =
        match(matchId)?.odds?.firstOrNull { it.play == play && it.trend == trend && it.handicap == handicap }

    /** The odd as the chosen format shows it: 1 HK (profit per unit), otherwise European. */
    fun shown(odd: String, oddsType: String?): String =
        if (oddsType == "1" && odd != "0") String.format(java.util.Locale.ENGLISH, "%.2f", odd.toDouble() - 1) else odd
}

private val states = WeakHashMap<BackendStub, BettingState>()

val BackendStub.betting: BettingState get() = states.getOrPut(this) { BettingState() }

fun BackendStub.installBettingRoutes() {
    val s = BettingState().also { states[this] = it }

    fun oddsOf(m: BettingState.Match, oddsType: String?) = m.odds.groupBy { it.play }.map { (play, list) ->
        mapOf("play_tag" to play, "play_type" to play, "data" to list.map {
            mapOf("odd" to s.shown(it.odd, oddsType), "handicap" to it.handicap, "handicap_show" to it.handicap,
                "handicap_order" to it.handicap, "trend" to it.trend)
        })
    }

    fun scoreOf(m: BettingState.Match) = mapOf("now_time" to m.clock,
        "score_detail" to mapOf("fs" to mapOf("h" to "${m.score.first}", "a" to "${m.score.second}"), "st" to m.period))

    fun mainBean(m: BettingState.Match, oddsType: String?) = scoreOf(m) + mapOf(
        "id" to m.id, "sport_type" to m.sportType, "league_id" to m.leagueId, "league_name" to m.leagueName,
        "home_team_name" to m.home, "away_team_name" to m.away, "date" to m.date, "play_num" to m.odds.distinctBy { it.play }.size.toString(),
        "is_running" to (m.matchType == "1"), "status" to m.status.toString(), "odds" to oddsOf(m, oddsType)
    )

    fun filtered(c: BackendStub.Call) = s.matches.filter {
        it.sportType == c.params["sport_type"] && it.matchType == c.params["match_type"] &&
            (c.params["name"].isNullOrBlank() || it.leagueName.contains(c.params["name"]!!, true) ||
                it.home.contains(c.params["name"]!!, true) || it.away.contains(c.params["name"]!!, true))
    }

    route("GET", "/App/Sport_User_Setting/BetSetting") { ok(s.betSettings) }
    route("GET", "/App/Sport_Matches/LeagueList") { c ->
        ok(filtered(c).distinctBy { it.leagueId }.map { mapOf("id" to it.leagueId, "name" to it.leagueName) })
    }
    route("GET", "/App/Sport_Matches/MatchList") { c ->
        val league = c.params["league_id"].orEmpty()
        ok(filtered(c).filter { league.isEmpty() || it.leagueId == league }.map { mainBean(it, c.params["odds_type"]) })
    }
    route("GET", "/App/Sport_Matches/MatchDetail") { c ->
        val m = s.match(c.params["match_id"].orEmpty()) ?: return@route fail("9030", "match not found")
        // One play group; each play has one price a row ("1"), prices joined by '|', fields by ','.
        val plays = m.odds.groupBy { it.play }.map { (play, list) ->
            mapOf("pt" to play, "dp" to "1|x||", "da" to list.joinToString("|") {
                "${it.trend},${it.handicap},${s.shown(it.odd, c.params["odds_type"])}"
            })
        }
        // Display entries: type 1 the animation page, type 2 the first video line.
        val display = listOfNotNull(m.animation?.let { mapOf("type" to 1, "url" to it) }) +
            s.videoChannels[m.id].orEmpty().take(1).map { it + ("type" to 2) }
        ok(scoreOf(m) + mapOf("id" to m.id, "order_type" to m.matchType, "sport_type" to m.sportType, "status" to m.status,
            "is_running" to (m.matchType == "1"), "home_team_name" to m.home, "away_team_name" to m.away,
            "league_name" to m.leagueName, "date" to m.date, "display_list" to display, "play_info" to listOf(mapOf("main" to plays))))
    }
    route("GET", "/App/Sport_Matches/LatestOdds") { c ->
        ok(c.params["params"].orEmpty().split('|').filter { it.isNotBlank() }.map { leg ->
            val (matchId, play, handicap, trend) = (leg.split(',') + List(4) { "" }).take(4)
            val odd = s.odd(matchId, play, trend, handicap)
            if (odd == null || s.match(matchId)?.status != 1) "0" else s.shown(odd.odd, c.params["odds_type"])
        })
    }
    route("GET", "/App/Sport_Matches/NumTotal") {
        ok((1..4).map { t -> mapOf("type" to "$t", "total" to s.matches.count { it.sportType == "$t" }) })
    }
    route("GET", "/App/Sport_Matches/LiveMatchList") { c ->
        ok(s.matches.filter { it.sportType == c.params["sport_type"] }.groupBy { it.leagueId }.map { (id, list) ->
            mapOf("league_id" to id, "league_name" to list[0].leagueName, "match_list" to list.map {
                mapOf("match_id" to it.id, "home_team_name" to it.home, "away_team_name" to it.away, "date" to it.date)
            })
        })
    }
    route("GET", "/App/Sport_Matches/VideoChannels") { c -> ok(s.videoChannels[c.params["match_id"]].orEmpty()) }

    route("POST", "/App/Sport_Order/Create") { c ->
        val user = c.user ?: return@route fail("20006", "token expired")
        val stake = c.params["stake"]?.toDoubleOrNull() ?: return@route fail("1001", "invalid stake")
        val ids = c.params["match_id"].orEmpty().split(',')
        val plays = c.params["play_id"].orEmpty().split(',')
        val trends = c.params["trend"].orEmpty().split(',')
        val handicaps = c.params["handicap"].orEmpty().split(',')
        val sent = c.params["odds"].orEmpty().split(',')
        val legs = ids.indices.map { s.odd(ids[it], plays.getOrElse(it) { "" }, trends.getOrElse(it) { "" }, handicaps.getOrElse(it) { "" }) }
        if (legs.any { it == null || it.odd == "0" } || ids.any { s.match(it)?.status != 1 }) return@route fail("1013", "closed")
        val changed = legs.indices.any { s.shown(legs[it]!!.odd, c.params["odds_type"]) != sent.getOrNull(it) }
        if (changed && c.params["better_odds"] != "1") return@route fail("1012", "odds changed")
        // The stake range the server holds: "4" for parlays, else per match type and play; outside it is 50117.
        val setting = s.betSettings[c.params["sport_type"]]
        val range = (if (c.params["order_type"] == "4") setting?.get("4")
            else (setting?.get(c.params["order_type"]) as? Map<*, *>)?.get(plays[0])) as? Map<*, *>
        if (range != null && (stake < range["bet_min"].toString().toDouble() || stake > range["bet_max"].toString().toDouble()))
            return@route fail("50117", "stake limits changed")
        if (stake > user.balance) return@route fail("1002", "insufficient balance")
        user.balance -= stake
        s.sportOrders += mutableMapOf("id" to "${s.sportOrders.size + 1}", "serial_number" to "S${s.sportOrders.size + 1}",
            "live_room_id" to c.params["live_room_id"],
            "status" to 2, "order_type" to c.params["order_type"]?.toIntOrNull(), "sport_type" to c.params["sport_type"]?.toIntOrNull(),
            "stake" to stake, "profit" to 0.0, "created_at" to "26-12-17 20:00:00",
            "detail" to legs.mapIndexed { i, o -> mapOf("match_id" to ids[i], "play_id" to o!!.play, "trend" to o.trend,
                "handicap" to o.handicap, "odds" to o.odd, "home_team_name" to s.match(ids[i])!!.home,
                "away_team_name" to s.match(ids[i])!!.away, "league_name" to s.match(ids[i])!!.leagueName) })
        ok(mapOf("balance" to user.balance))
    }
    route("GET", "/App/Sport_Order/List") { c ->
        val settled = c.params["settled_status"]
        val list = if (c.params["page"] == "1") s.sportOrders.filter {
            when (settled) { "1" -> it["status"] != 5; "2" -> it["status"] == 5; else -> true }
        } else emptyList()
        ok(mapOf("data" to list, "statistics" to mapOf("total_stake" to list.sumOf { it["stake"] as Double }.toString(),
            "total_profit" to list.sumOf { it["profit"] as Double }.toString())))
    }
    route("GET", "/App/Sport_Order/RewardInfo") { ok(s.rewards) }
    route("POST", "/App/Sport_Order/Reward") { c ->
        val user = c.user ?: return@route fail("20006", "token expired")
        val amount = s.rewards.firstOrNull { it["type"] == c.params["type"] }?.get("amount")?.toString()?.toDoubleOrNull()
            ?: return@route fail("1001", "unknown reward")
        if (amount > user.balance) return@route fail("1002", "insufficient balance")
        user.balance -= amount
        s.rewardsSent += c.params
        ok("")
    }

    fun reverseBean(m: BettingState.ReverseMatch) = mapOf(
        "id" to m.id, "status" to 0, "league_id" to "rl", "league_name" to m.leagueName, "home_team_id" to "h",
        "home_team_name" to m.home, "away_team_id" to "a", "away_team_name" to m.away,
        "match_datetime" to "2026-12-17 22:00:00", "home_team_icon" to "", "away_team_icon" to "",
        "now_datetime" to "2026-12-17 20:00:00", "match_type" to "0", "countDown" to 7200, "surplus" to m.surplus,
        "odds" to listOf(mapOf("play" to "full_time", "da" to m.cells.joinToString("|")))
    )
    route("GET", "/App/AntiBodan_Matches/List") { c ->
        val type = c.params["type"]?.toIntOrNull()
        ok(mapOf("data" to s.reverseMatches.filter { it.type == type }.map { reverseBean(it) }, "now_datetime" to "2026-12-17 20:00:00",
            "count_num" to mapOf("today" to s.reverseMatches.count { it.type == 1 }, "tomorrow" to s.reverseMatches.count { it.type == 2 })))
    }
    route("GET", "/App/AntiBodan_Matches/Detail") { c ->
        s.reverseMatches.firstOrNull { it.id == c.params["match_id"] }?.let { ok(reverseBean(it)) } ?: fail("9030", "match not found")
    }
    route("GET", "/App/AntiBodan_Matches/LatestOdds") { c ->
        val cell = s.reverseMatches.firstOrNull { it.id == c.params["match_id"] }?.cells
            ?.firstOrNull { it.startsWith(c.params["trend"] + ",") }?.split(',') ?: return@route fail("1013", "closed")
        ok(mapOf("match_id" to c.params["match_id"], "play" to c.params["play"], "playTag" to c.params["play"], "trend" to cell[0],
            "trendShow" to cell[0], "odds" to cell[1], "yield_rate" to cell[2], "total_cost" to "", "better_odds" to "1",
            "is_follow" to "2", "follow_order_id" to ""))
    }
    route("GET", "/App/AntiBodan_Matches/Setting") { ok(s.reverseLimits) }
    route("GET", "/App/AntiBodan_Matches/Explain") { ok(mapOf("content" to s.reverseExplain)) }
    route("POST", "/App/AntiBodan_Order/Create") { c ->
        val user = c.user ?: return@route fail("20006", "token expired")
        val cost = c.params["total_cost"]?.toDoubleOrNull() ?: return@route fail("1001", "invalid stake")
        if (cost > user.balance) return@route fail("1002", "insufficient balance")
        // Each match has a quota (bet_max at first); what is left of it comes back as surplus.
        val match = s.reverseMatches.firstOrNull { it.id == c.params["match_id"] }
        val left = (match?.surplus ?: s.reverseLimits["bet_max"]!!).toDouble() - cost
        if (left < 0) return@route fail("1001", "over the match quota")
        user.balance -= cost
        match?.surplus = java.math.BigDecimal(left).stripTrailingZeros().toPlainString()
        s.reverseOrders += c.params.toMutableMap<String, Any?>().apply { put("status", 2); put("stake", cost) }
        ok(mapOf("balance" to user.balance, "surplus" to match?.surplus))
    }
    route("GET", "/App/AntiBodan_Order/List") { c ->
        val list = if (c.params["page"] == "1") s.reverseOrders.map {
            mapOf("sn" to "R${s.reverseOrders.indexOf(it) + 1}", "status" to it["status"], "stake" to it["stake"], "total_amount" to it["stake"],
                "trend" to it["trend"], "yield_rate" to it["yield_rate"], "match_id" to it["match_id"])
        } else emptyList()
        ok(mapOf("data" to list, "statistics" to mapOf("total_stake" to list.sumOf { it["stake"] as Double }.toString(), "total_profit" to "0")))
    }

    route("GET", "/App/App_GameMenu/GetGameBusiness") { ok(s.platforms) }
    route("GET", "/App/App_GameMenu/GetGameMenu") { c -> ok(s.gameMenus[c.params["id"]].orEmpty()) }
    route("GET", "/App/App_GameMenu/HotGame") { ok(s.games) }
    route("GET", "/App/App_GameMenu/Search") { c ->
        ok(s.games.filter { (it["name"] as String).contains(c.params["keyword"].orEmpty(), true) })
    }
    route("GET", "/App/Sport_Help/CategoryList") { ok(s.helpCategories) }
    route("GET", "/App/Sport_Help/List") { c -> ok(s.helpItems[c.params["id"]].orEmpty()) }
    route("GET", "/App/Sport_Help/Detail") { c ->
        s.helpItems.values.flatten().firstOrNull { it["id"] == c.params["id"] }?.let { ok(it) } ?: fail("9030", "not found")
    }
    route("GET", "/App/ThirdGame_Index/RecordIndex") { c ->
        ok(s.thirdGameRecords.filter { it["date"] == c.params["date"] }.groupBy { it["platform"] }.map { (p, list) ->
            mapOf("platform" to p, "name" to list[0]["name"], "date" to c.params["date"],
                "total_bet_amount" to list.sumOf { (it["total_cost"] as String).toDouble() }.toString(), "total_settle_amount" to "0")
        })
    }
    route("GET", "/App/ThirdGame_Index/GetBetList") { c ->
        ok(if (c.params["page"] == "1") s.thirdGameRecords.filter { it["platform"] == c.params["platform"] && it["date"] == c.params["date"] } else emptyList())
    }
}
