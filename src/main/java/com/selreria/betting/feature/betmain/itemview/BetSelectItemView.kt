/*
 * Binds one GameOddBean per row of a multitype RecyclerView list as a bet selection, showing a
 * title, the match line, the bet line and its odd. Colours come from one of two schemes, chosen by
 * mBgType. When oddState is non-zero, the odd text gets the up or down colour and an arrow. A
 * coroutine then resets it after four seconds. That coroutine's Job is kept on the ViewHolder, so
 * each bind cancels the pending reset before styling the row again.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.IndexedCallback
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.enums.SportType
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class BetSelectItemView(
    private val mBgType: String,
    private val sportType: String,
    private val matchType: String,
    private var clickListener: IndexedCallback<GameOddBean>?
) : ItemViewDelegate<GameOddBean, BetSelectItemView.ViewHolder>() {
    private var context: Context? = null

    // Resets the odd highlight after it has been shown for a while
    private fun delayApplyOddStyle(isGateSelect: Boolean, holder: ViewHolder) {
        // This runs on the main dispatcher because it touches views. The Job is stored on the
        // holder so the next bind can cancel it.
        holder.oddStyleJob = GlobalScope.launch(Dispatchers.Main) {
            delay(4000)
            applyOddStyle(isGateSelect, holder)
        }
    }

    /**
     * Restores the odd text to the scheme's plain colour (white when mBgType is "1", the theme
     * primary colour otherwise) and removes any arrow drawable.
     */
    private fun applyOddStyle(isGateSelect: Boolean, holder: ViewHolder) {
        if (mBgType == "1") {
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
                .setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
                .setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
        }
        holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        val inflater = LayoutInflater.from(context)
        return ViewHolder(inflater.inflate(R.layout.betting_item_bet_select, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameOddBean) {
        // A recycled holder may still have a pending reset from an earlier item. Cancelling it
        // stops that reset from clearing a new up or down highlight before its four seconds are
        // over.
        holder.oddStyleJob?.cancel()
        // The position is read when the click happens, not when the row is bound.
        holder.itemView.clickWithTrigger {
            clickListener?.onItem(item, holder.adapterPosition)
        }

        // Only the last row in the adapter hides its bottom divider.
        if (holder.adapterPosition == adapterItems.size - 1) {
            holder.itemView.findViewById<View>(R.id.vSelectBottomBorder).setVisibility(View.GONE)
        } else {
            holder.itemView.findViewById<View>(R.id.vSelectBottomBorder).setVisibility(View.VISIBLE)
        }

        val title: String
        // For GATE matches the title is the sport name, a dash and the game text. For example,
        // gameStr "Q1" with extra "2:1" and showCurSore true gives "<basketball name>-Q1(2:1)".
        // Any sport not matched falls back to the football name. Other match types show the league
        // name, or an empty string when it is null.
        if (matchType == MatchTypeEnum.GATE.value()) {
            val gameTitle =
                if (item.showCurSore) item.gameStr + "(" + item.extra + ")" else "" + item.gameStr
            val sportName =
                if (sportType == SportType.ESPORTS.getValue()) ResUtils.string(R.string.betting_esports)
                else if (sportType == SportType.TENNIS.getValue()) ResUtils.string(R.string.betting_tennis)
                else if (sportType == SportType.BASKETBALL.getValue()) ResUtils.string(R.string.betting_basketball)
                else ResUtils.string(R.string.betting_football)
            title = "$sportName-$gameTitle"
        } else {
            title = item.leagueStr ?: ""
        }
        holder.itemView.findViewById<TextView>(R.id.tvBetSelectTitle).setText(title)
        val matchInfo =
            "(" + ResUtils.string(R.string.betting_host) + ")" + item.matchHome + " VS " + item.matchGuest + " " + (item.leagueStr ?: "")
        holder.itemView.findViewById<TextView>(R.id.tvBetSelectMatch).setText(matchInfo)

        // A trendShow longer than 13 characters is cut to 13 and gets "...". Then a space,
        // handiOrder and " @" follow, so "Over 2.5" with handiOrder "1" shows "Over 2.5 1 @".
        holder.itemView.findViewById<TextView>(R.id.tvBetSelectInfo)
            .setText((if (item.trendShow.length > 13)
                item.trendShow.substring(0, 13) + "..."
            else
                item.trendShow
                    ) + " ${item.handiOrder}" + " @")
        holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
            .setText(item.odd)
        // The base colours are set first so the oddState branch below can override the odd text
        // colour.
        if (mBgType == "1") {
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectMatch)
                .setTextColor(Color.parseColor("#ffffff"))
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectInfo)
                .setTextColor(Color.parseColor("#ffffff"))
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
                .setTextColor(Color.parseColor("#ffffff"))
            holder.itemView.findViewById<View>(R.id.vSelectBottomBorder)
                .setBackgroundColor(Color.parseColor("#B3000000"))
            holder.itemView.setBackgroundColor(Color.parseColor("#F2343434"))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectMatch)
                .setTextColor(Color.parseColor("#999999"))
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectInfo)
                .setTextColor(Color.parseColor("#333333"))
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
                .setTextColor(Color.parseColor("#333333"))
            holder.itemView.findViewById<View>(R.id.vSelectBottomBorder)
                .setBackgroundColor(Color.parseColor("#E0E0E0"))
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // A positive oddState applies the up colour and arrow, and a negative one applies the down
        // colour and arrow. Either is cleared by the delayed reset. Zero restores the plain style
        // at once.
        if (item.oddState > 0) {
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
                .setTextColor(ResUtils.color(R.color.theme_textOddsUp))
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.betting_odds_up, 0)
            this.delayApplyOddStyle(item.isGateSelect, holder)
        } else if (item.oddState < 0) {
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
                .setTextColor(ResUtils.color(R.color.theme_textOddsDown))
            holder.itemView.findViewById<TextView>(R.id.tvBetSelectOdd)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.betting_odds_down, 0)
            this.delayApplyOddStyle(item.isGateSelect, holder)
        } else {
            this.applyOddStyle(item.isGateSelect, holder)
        }
    }


    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the pending highlight reset for this row. It stays null until an item with a
         * non-zero oddState is bound.
         */
        var oddStyleJob: Job? = null
    }
}
