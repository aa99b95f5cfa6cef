/*
 * Binds one BettingItem.BettingDetails entry into the betting_item_betting_pass_item layout for a
 * MultiTypeAdapter. onCreateViewHolder and onBindViewHolder only pass through to inflateViewHolder
 * and bind. bind fills the play, matchup, betting and result text views, and builds the betting
 * line through buildBettingInfo as spannable text with a styled odds-format tag. The optional
 * style value is fixed at construction, and when it equals 1 the texts are drawn in white.
 */
package com.selreria.betting.feature.record.viewdelegate

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.R
import com.selreria.betting.bean.record.BettingItem
import com.selreria.betting.enums.OddsFormat
import com.selreria.common.utils.ResUtils
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@Suppress("NAME_SHADOWING", "PropertyName")
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class BettingPassItemViewDelegate(private val style: Int? = null) :
    ItemViewDelegate<BettingItem.BettingDetails, BettingPassItemViewDelegate.ViewHolder>() {
    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): ViewHolder = inflateViewHolder(context, parent)

    override fun onBindViewHolder(holder: ViewHolder, item: BettingItem.BettingDetails) {
        bind(holder, item)
    }

    /**
     * Returns the localized sentence built from trend, handicap and odds, followed by an
     * odds-format tag. Only the tag carries spans: 12dp size, normal weight, and white when style
     * is 1, otherwise the tertiary text color. When odds_type matches neither EUROPE nor HK, the
     * tag is empty and the spans cover zero characters, so the result is just the base sentence.
     */
    private fun buildBettingInfo(detail: BettingItem.BettingDetails): Spannable {

        val start = SpannableStringBuilder().apply {
            append(
                ResUtils.string(
                    R.string.theme_placeholder_betting_info,
                    BettingConfigManager.localize(
                        detail.getTrend(),
                        detail.home_team_name,
                        detail.away_team_name
                    ),
                    detail.handicap,
                    detail.odds
                )
            )
        }

        val type = when (detail.odds_type) {
            // The two leading spaces keep the tag apart from the odds value it follows.
            OddsFormat.EUROPE.value -> "  " + ResUtils.string(R.string.betting_bracket_europe_handicap)
            OddsFormat.HK.value -> "  " + ResUtils.string(R.string.betting_bracket_hk_handicap)
            else -> ""
        }
        val color = SpannableString(type).apply {
            val color =
                ResUtils.color(if (style == 1) R.color.theme_colorWhite else R.color.theme_textColorTertiary)
            setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(SmartUtil.dp2px(12f)), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(
                StyleSpan(Typeface.NORMAL),
                0,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return start.append(color)
    }


    fun bind(holder: ViewHolder, item: BettingItem.BettingDetails) {
        val itemView = holder.itemView
        // Style is a constructor value, so every holder bound by the same instance gets the same
        // treatment; rows from this instance never need the layout's default colors restored.
        if (style == 1) {
            itemView.findViewById<TextView>(R.id.tvPlay).setTextColor(
                ResUtils.color(R.color.theme_colorWhite)
            )
            itemView.findViewById<TextView>(R.id.tvVs).setTextColor(
                ResUtils.color(R.color.theme_colorWhite)
            )
            itemView.findViewById<TextView>(R.id.tvResult).setTextColor(
                ResUtils.color(R.color.theme_colorWhite)
            )
        }
        val tvPlay = itemView.findViewById<TextView>(R.id.tvPlay)

        // Sport codes 1 to 4 map to sport names. Any other value gives an empty name, so the play
        // text then starts with the bare "-".
        val type = when (item.sport_type) {
            1 -> ResUtils.string(R.string.betting_football)
            2 -> ResUtils.string(R.string.betting_basketball)
            3 -> ResUtils.string(R.string.betting_tennis)
            4 -> ResUtils.string(R.string.betting_esports)
            else -> ""
        }
        // For example, sport_type 2, a play_name "X" and extra "Q1" give "<basketball>-X  (Q1)",
        // with two spaces before the bracket: one from the single space and one inside " (". With
        // no extra, the text ends in one trailing space.
        val displayPlay = buildString {
            append(type)
            append('-')
            // Null play and team names become empty strings before placeholders are replaced, so
            // replacePlaceholders always receives non-null text.
            val rawPlay = item.play_name ?: ""
            val home = item.home_team_name ?: ""
            val away = item.away_team_name ?: ""
            append(BettingConfigManager.replacePlaceholders(rawPlay, home, away))
            append(' ')
            append(if (item.extra.isNullOrEmpty()) "" else " (${item.extra})")
        }
        tvPlay.text = displayPlay
        itemView.findViewById<TextView>(R.id.tvVs).text =
            ResUtils.string(
                R.string.betting_placeholder_vs_bracket_home,
                item.home_team_name,
                item.away_team_name
            )
        itemView.findViewById<TextView>(R.id.tvBetting).text = buildBettingInfo(item)
        // The result line appears only for order_status 5 with non-blank match_result text.
        if (item.order_status == 5 && !item.match_result.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.tvResult).isVisible = true
            itemView.findViewById<TextView>(R.id.tvResult).text =
                if (item.match_result.isNullOrEmpty()) "" else ResUtils.string(
                    R.string.betting_match_result_colon,
                    item.match_result,
                )
        } else {
            // It is hidden explicitly because a recycled holder may still be visible from a
            // previous row that did show a result.
            itemView.findViewById<TextView>(R.id.tvResult).isVisible = false
        }
    }

    /**
     * The view is inflated with attachToRoot false, because RecyclerView attaches item views
     * itself.
     */
    fun inflateViewHolder(
        context: Context,
        parent: ViewGroup
    ): ViewHolder = ViewHolder(
        LayoutInflater.from(context)
            .inflate(R.layout.betting_item_betting_pass_item, parent, false)
    )
}
