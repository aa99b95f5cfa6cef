/*
 * Shows a finished result without animation. Inflating the layout turns both third-card PokerViews
 * to orientation 0 and enables the shadow on all six cards. showResult then copies the player and
 * banker card values and the two default totals into the views.
 */
package com.selreria.game.ui.widget.game_results

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.selreria.game.R
import com.selreria.game.bean.bet.GameResult
import com.selreria.game.ui.widget.bet.PokerView

class BaiJiaLeBoardGameResult @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.game_baijiale_board_game_result, this, true)
        
        // Only the index-2 views get orientation 0. The four first and second cards are left as
        // inflated.
        findViewById<PokerView>(R.id.pvXianBuPai).apply {
            setOrientation(0)
        }
        findViewById<PokerView>(R.id.pvZhuangBuPai).apply {
            setOrientation(0)
        }
        
        findViewById<PokerView>(R.id.pvXianFirst).setShadowEnabled(true)
        findViewById<PokerView>(R.id.pvXianSecond).setShadowEnabled(true)
        findViewById<PokerView>(R.id.pvXianBuPai).setShadowEnabled(true)
        findViewById<PokerView>(R.id.pvZhuangFirst).setShadowEnabled(true)
        findViewById<PokerView>(R.id.pvZhuangSecond).setShadowEnabled(true)
        findViewById<PokerView>(R.id.pvZhuangBuPai).setShadowEnabled(true)
    }

    private fun setResultText(result: GameResult) {
        // getOrNull gives null when default is null or has fewer entries, and toString on that
        // null puts the text "null" in the view.
        findViewById<TextView>(R.id.tvXianPoints).text = result.default?.getOrNull(0).toString()
        findViewById<TextView>(R.id.tvZhuangPoints).text = result.default?.getOrNull(1).toString()
    }

    fun showResult(result: GameResult) {
        // Missing hand entries reach setCard as null instead of throwing.
        findViewById<PokerView>(R.id.pvXianFirst).setCard(result.player?.getOrNull(0))
        findViewById<PokerView>(R.id.pvXianSecond).setCard(result.player?.getOrNull(1))
        findViewById<PokerView>(R.id.pvXianBuPai).setCard(result.player?.getOrNull(2))

        findViewById<PokerView>(R.id.pvZhuangFirst).setCard(result.banker?.getOrNull(0))
        findViewById<PokerView>(R.id.pvZhuangSecond).setCard(result.banker?.getOrNull(1))
        findViewById<PokerView>(R.id.pvZhuangBuPai).setCard(result.banker?.getOrNull(2))
        setResultText(result)
    }
}
