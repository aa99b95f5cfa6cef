/*
 * Describes a game's current and last rounds, special locks and several odds lists. It also holds
 * a nested set of 4D prize-level strings together with a mutable play key.
 */
package com.selreria.game.bean.bet

class BetGameInfo {
    var current_round: BetRound? = null
    var game_cname: String? = null
    var game_type: String? = null
    var last_round: BetRound? = null
    var special_lock: List<SpecialLock>? = null
    var odds: List<BetTypeInfo>? = null
    var odds4DList: List<BetTypeInfo>? = null
    var oddsInfoFor4D: OddsInfoFor4D? = null
    var oddsInfoForHeiNeiGuoGuan: List<BetItemInfo>? = null
    /**
     * True only when odds4DList is non-null and non-empty, since a null list counts as size zero.
     */
    fun has4dPlay(): Boolean {
        return (if (odds4DList != null) odds4DList!!.size else 0) > 0
    }

    class OddsInfoFor4D {
        val prize_level_4d: String? = null
        val prize_level_3d: String? = null
        val prize_level_2d: String? = null
        val prize_level_4dbb: String? = null

        /**
         * Unlike the read-only prize levels, this key can be changed after construction.
         */
        var betPlayKey: String? = null
    }
}
