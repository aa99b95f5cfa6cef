/*
 * Header of a bet screen, built from one inflated layout whose views are looked up once in init.
 * The host drives it: showCountdown, updateCountdown and showStopBetting set the round label and
 * countdown text, while showLastRound and showDrawing decide whether the last-draw area shows a
 * state message or a horizontal list of result items. A tap on that area hands the result last
 * given to showLastRound to the listener set through setResultClickListener.
 */
package com.selreria.game.ui.widget.bet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.game.R
import com.selreria.game.bean.bet.GameResult
import com.selreria.game.bean.enums.CardsStatusEnum
import com.selreria.game.utils.GameBetUtils

/**
 * Head of a bet screen: the current round with its countdown or lock state, and the last draw.
 */
class BetHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvRound: TextView
    private val tvCountdown: TextView
    private val tvLastRound: TextView
    private val tvLastState: TextView
    private val tvLastTips: TextView
    private val rvLastResult: RecyclerView
    private val resultAdapter = MultiTypeAdapter()
    /**
     * Kept for the area's click; while null, taps do nothing.
     */
    private var lastResult: GameResult? = null
    private var resultClickListener: ((GameResult) -> Unit)? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.game_widget_bet_header, this, true)
        tvRound = findViewById(R.id.tvHeaderRound)
        tvCountdown = findViewById(R.id.tvHeaderCountdown)
        tvLastRound = findViewById(R.id.tvHeaderLastRound)
        tvLastState = findViewById(R.id.tvHeaderLastState)
        tvLastTips = findViewById(R.id.tvHeaderLastTips)
        rvLastResult = findViewById(R.id.rvHeaderLastResult)
        rvLastResult.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvLastResult.adapter = resultAdapter
        // The tap reaches the listener only once both a result and a listener are set.
        findViewById<View>(R.id.llHeaderLast).setOnClickListener {
            lastResult?.let { result -> resultClickListener?.invoke(result) }
        }
    }

    fun setResultClickListener(listener: (GameResult) -> Unit) {
        resultClickListener = listener
    }

    /** The last draw: its results, or its state while it is drawn or when it was cancelled. */
    fun showLastRound(
        gameType: String?, label: String?, result: GameResult?, number: String?, tip: Array<String>?,
        cards_status: Int?
    ) {
        lastResult = result
        tvLastRound.text = label
        // Tips are joined with "; ", so ["a", "b"] shows "a; b"; a null array shows nothing.
        tvLastTips.text = tip?.joinToString("; ").orEmpty()
        val state = when (cards_status) {
            CardsStatusEnum.CANCEL_DRAW.value -> context.getString(R.string.game_bet_record_state_cancel)
            CardsStatusEnum.WAITING_DRAW.value -> context.getString(R.string.game_in_the_lottery)
            else -> null
        }
        val items = GameBetUtils.formatNumberArray(gameType, result?.lastResult(gameType))
        // A cancelled or waiting draw, or a result that formats to null, shows text instead of the
        // list; with no such state the text is empty.
        if (state != null || items == null) {
            showLastState(state.orEmpty())
            return
        }
        val type = GameTypeEnum.getGameTypeValue(gameType)
        // The marker is shown only for the HE_NEI and TAI game types.
        val marker = type == GameTypeEnum.HE_NEI.value() || type == GameTypeEnum.TAI.value()
        // Registered on each call, so the delegate is built with this call's game type, number and
        // marker.
        resultAdapter.register(String::class.java, GameBetUtils.createResultItemDelegateWithFlags(gameType, number, showResultMarker = marker))
        resultAdapter.items = items.toList()
        resultAdapter.notifyDataSetChanged()
        // Hides the state text that showLastState may have left visible.
        tvLastState.visibility = View.GONE
        rvLastResult.visibility = View.VISIBLE
    }

    /** The round label and its time left; a null time clears it until the next tick. */
    fun showCountdown(label: String?, countdown: String?) {
        tvRound.text = label
        tvCountdown.text = countdown.orEmpty()
        // isSelected is set only while showStopBetting's text is shown; this clears it for a
        // running countdown.
        tvCountdown.isSelected = false
    }

    /**
     * Same as showCountdown, but the countdown is never null.
     */
    fun updateCountdown(label: String?, countdown: String) {
        showCountdown(label, countdown)
    }

    /** The current round is being drawn: the last-draw area says so. */
    fun showDrawing(label: String?, text: String) {
        // Leaves the countdown text as it was.
        tvRound.text = label
        showLastState(text)
    }

    /** The current round is locked: the countdown gives way to the given text. */
    fun showStopBetting(label: String?, text: String) {
        tvRound.text = label
        tvCountdown.text = text
        tvCountdown.isSelected = true
    }

    /**
     * Shared by showLastRound and showDrawing; hides the result list in favour of the text.
     */
    private fun showLastState(text: String) {
        tvLastState.text = text
        tvLastState.visibility = View.VISIBLE
        rvLastResult.visibility = View.GONE
    }
}
