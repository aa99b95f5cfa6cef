/*
 * Binds a league row whose header toggles a nested list of that league's matches. The expand state
 * lives on the LeagueItemBean itself, so a recycled holder redraws whatever state the bean holds.
 * updateMatchList swaps the arrow icon for the current style. When expanded, it also fills the
 * nested RecyclerView through a MultiTypeAdapter that uses MatchItemViewDelegate for each
 * GameMainBean.
 */
package com.selreria.betting.feature.live.viewdelegate

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
class LeagueViewDelegate(
    private val onMatchItemClick: (GameMainBean) -> Unit,
    private val isBlackStyle: Boolean,
    private val onLeagueItemClick: (LeagueItemBean, Int) -> Unit
) : ItemViewDelegate<LeagueItemBean, LeagueViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.betting_item_league, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LeagueItemBean) {
        val itemView = holder.itemView

        // isBlackStyle is fixed for the whole delegate, so every row gets the same overrides and
        // no branch resets colors on recycled views.
        if (isBlackStyle) {
            itemView.findViewById<AppCompatTextView>(R.id.tvLeague).setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
            itemView.findViewById<AppCompatTextView>(R.id.tvLeague).setBackgroundColor(Color.TRANSPARENT)
            itemView.findViewById<View>(R.id.partingLine).setBackgroundColor(ResUtils.color(R.color.betting_colorPartingLine))
        }

        itemView.findViewById<AppCompatTextView>(R.id.tvLeague).text = item.name
        // Applies the stored state at bind time, so a recycled holder shows this league's arrow
        // and list rather than those of the previous league.
        updateMatchList(item.isExpand, item.gameMatchList, itemView.findViewById(R.id.rvMatch), itemView.findViewById(R.id.tvLeague))
        itemView.findViewById<AppCompatTextView>(R.id.tvLeague).clickWithTrigger {
            // The bean is flipped before redrawing, so the arrow and visibility follow the new
            // state.
            item.isExpand = !item.isExpand
            updateMatchList(item.isExpand, item.gameMatchList, itemView.findViewById(R.id.rvMatch), itemView.findViewById(R.id.tvLeague))

            // A league whose match list is null or empty reports every header tap, whether it
            // opens or closes. It passes the holder's adapterPosition, which is -1
            // (RecyclerView.NO_POSITION) if the row is no longer bound to a position.
            if(item.gameMatchList.isNullOrEmpty()) {
                onLeagueItemClick.invoke(item, holder.adapterPosition)
            }
        }
    }

    private fun updateMatchList(expand: Boolean, gameMatchList: List<Any>?, rvMatch: RecyclerView, tvLeague: TextView) {
        if (isBlackStyle) {
            tvLeague.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (expand) R.drawable.betting_ic_record_up_arrow else R.drawable.betting_ic_record_down_arrow,
                0
            )
        } else {
            tvLeague.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (expand) R.drawable.betting_ic_game_up else R.drawable.betting_ic_game_dn,
                0
            )
        }


        if (expand) {
            // Reuses the adapter already on the nested list, so repeated toggles do not register a
            // new delegate each time. A null or different adapter fails the safe cast, and a new
            // one is built.
            val matchAdapter = (rvMatch.adapter as? MultiTypeAdapter) ?: MultiTypeAdapter().apply {
                register(GameMainBean::class.java, MatchItemViewDelegate(onMatchItemClick, isBlackStyle))
            }
            rvMatch.adapter = matchAdapter
            // A null list becomes an empty one, so expanding a league without matches shows a
            // visible but empty list.
            matchAdapter.items = gameMatchList ?: emptyList()
            matchAdapter.notifyDataSetChanged()
        }
        // Collapsing only hides the list; the adapter and its items stay attached until the next
        // expand replaces them.
        rvMatch.isVisible = expand
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
