package com.selreria.game.reconsitution.boardgame.v

import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.utils.ResUtils
import com.selreria.game.R

/**
 * A function-typed callback that opens the rule text on a rich-text page, using the play-rule
 * string as the title.
 */
class PlayRuleCallback(private val fragment: SeDieLiveBetsFragment) : (String) -> Unit {

    override fun invoke(rule: String) {
        showRules(rule)
    }

    fun showRules(rule: String) {
        RouteNavigator.openRichTextWithActivity(
            ResUtils.string(R.string.game_play_rule),
            rule, fragment.activity
        )
    }
}
