package com.selreria.game.reconsitution.boardgame.v

import androidx.fragment.app.Fragment
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.utils.ResUtils
import com.selreria.game.R

/**
 * 游戏规则展示回调
 * A function-typed callback that opens the rule text on a rich-text page, using the play-rule
 * string as the title.
 */
class PlayRuleCallback(private val fragment: Fragment) : (String) -> Unit {

    override fun invoke(rule: String) {
        showRules(rule)
    }

    fun showRules(rule: String) {
        // fragment.activity is null once the fragment is detached; that null is passed on.
        RouteNavigator.openRichTextWithActivity(
            ResUtils.string(R.string.game_play_rule),
            rule, fragment.activity
        )
    }
}
