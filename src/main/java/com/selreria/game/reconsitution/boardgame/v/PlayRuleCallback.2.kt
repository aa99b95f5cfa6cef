package com.selreria.game.reconsitution.boardgame.v

import android.app.Activity
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.utils.ResUtils
import com.selreria.game.R

/**
 * 游戏规则展示回调
 */
class PlayRuleCallback(private val fragment: TouBaoLiveBetsFragment) : (bodyContent: String) -> Unit {
    
    override fun invoke(bodyContent: String) {
        showPlayRule(bodyContent)
    }
    
    private fun showPlayRule(bodyContent: String) {
        // fragment.activity is null once the fragment is detached; the nullable cast passes that
        // null on instead of throwing.
        RouteNavigator.openRichTextWithActivity(
            ResUtils.string(R.string.game_play_rule),
            bodyContent,
            fragment.activity as Activity?
        )
    }
}
