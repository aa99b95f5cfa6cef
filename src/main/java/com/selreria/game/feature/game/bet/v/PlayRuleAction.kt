/*
 * Opens the given rich-text rule content in a rich-text screen titled with the game play-rule
 * string, hosted by the fragment's current activity.
 */
package com.selreria.game.feature.game.bet.v

import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
internal class PlayRuleAction(
    private val fragment: LiveBetsFragment
) : (String) -> Unit {

    override fun invoke(richText: String) {
        RouteNavigator.openRichTextWithActivity(
            ResUtils.string(R.string.game_play_rule),
            richText,
            fragment.activity
        )
    }
}
