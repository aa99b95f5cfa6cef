/*
 * Shows one match row in a multitype list: match time, team names, up to two main plays with up to
 * two odds each, and an all-games link. onCreateViewHolder inflates the row and records the
 * context, and onBindViewHolder fills the row through bindGameMain. Tapping a filled odd cell
 * passes that GameOddBean to listener.onSuccess. Tapping the link passes the match id to
 * listener.onFailure, but only when play_num parses to a positive count and the id is not blank.
 * With a null listener, taps do nothing.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.ResultCallback
import com.selreria.betting.widgets.BetItemBg
import com.selreria.common.utils.DigitalUtil
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * The listener is optional and defaults to null, so callers may bind rows without handling taps.
 */
class GameMainItemView(private val listener: ResultCallback<GameOddBean>? = null):
    ItemViewDelegate<GameMainBean, GameMainItemView.ViewHolder>() {

    /**
     * Overwritten by each call to inflateViewHolder with the context passed in.
     */
    private var context: Context? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, bean: GameMainBean) {
        bindGameMain(holder, bean)
    }

    private fun bindGameMain(holder: ViewHolder, bean: GameMainBean) {
        holder.itemView.findViewById<TextView>(R.id.tvMatchTime).text = bean.dateTimeShow
        holder.itemView.findViewById<TextView>(R.id.tvGameHost).text = bean.home_team_name
        holder.itemView.findViewById<TextView>(R.id.tvGameGuest).text = bean.away_team_name

        // On every bind, each of the four odd cells gets initItem(true) before any data, whatever
        // the bean holds.
        holder.itemView.findViewById<BetItemBg>(R.id.cusvGame1Odd1).initItem(true)
        holder.itemView.findViewById<BetItemBg>(R.id.cusvGame1Odd2).initItem(true)
        holder.itemView.findViewById<BetItemBg>(R.id.cusvGame2Odd1).initItem(true)
        holder.itemView.findViewById<BetItemBg>(R.id.cusvGame2Odd2).initItem(true)

        // Only the first odd cell of each play gets a bottom border.
        holder.itemView.findViewById<BetItemBg>(R.id.cusvGame1Odd1).setBorder("bottom")
        holder.itemView.findViewById<BetItemBg>(R.id.cusvGame2Odd1).setBorder("bottom")

        // Play index 0 fills the first row and index 1 the second, and later plays are not shown.
        // For example, three plays show only the first two, and an empty list blanks both titles.
        if (bean.mainPlayList.size > 0) {
            holder.itemView.findViewById<TextView>(R.id.tvGame1).text = bean.mainPlayList[0].mainPlay
            // Each size check keeps the index in range. A play with one odd fills only its Odd1
            // cell, and its Odd2 cell gets no data or click handler on this bind.
            if (bean.mainPlayList[0].odds.size > 0) {
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame1Odd1).setItemData(bean.mainPlayList[0].odds[0])
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame1Odd1).clickWithTrigger {
                    listener?.onSuccess(bean.mainPlayList[0].odds[0])
                }
            }
            if (bean.mainPlayList[0].odds.size > 1) {
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame1Odd2).setItemData(bean.mainPlayList[0].odds[1])
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame1Odd2).clickWithTrigger {
                    listener?.onSuccess(bean.mainPlayList[0].odds[1])
                }
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvGame1).text = ""
        }

        if (bean.mainPlayList.size > 1) {
            holder.itemView.findViewById<TextView>(R.id.tvGame2).text = bean.mainPlayList[1].mainPlay
            if (bean.mainPlayList[1].odds.size > 0) {
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame2Odd1).setItemData(bean.mainPlayList[1].odds[0])
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame2Odd1).clickWithTrigger {
                    listener?.onSuccess(bean.mainPlayList[1].odds[0])
                }
            }
            if (bean.mainPlayList[1].odds.size > 1) {
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame2Odd2).setItemData(bean.mainPlayList[1].odds[1])
                holder.itemView.findViewById<BetItemBg>(R.id.cusvGame2Odd2).clickWithTrigger {
                    listener?.onSuccess(bean.mainPlayList[1].odds[1])
                }
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvGame2).text = ""
        }

        // The play count comes from the play_num string. For example, "12" gives 12, and any value
        // that isNumber rejects gives 0.
        val other: Int = if (DigitalUtil.INSTANCE.isNumber(bean.play_num)) {
            bean.play_num.toInt()
        } else {
            0
        }

        // The label is formatted with the count and ">>" on every bind, including when the count
        // is 0.
        holder.itemView.findViewById<TextView>(R.id.tvAllGames).text = ResUtils.string(R.string.betting_all_games,other,">>")
        // A count of 0 or less binds an empty click action, so the link reports nothing.
        if (other > 0) {
            holder.itemView.findViewById<TextView>(R.id.tvAllGames).clickWithTrigger {
                // A blank id is never reported, even when the count is positive.
                if(bean.id.isNotBlank()){
                    listener?.onFailure(bean.id)
                }
            }
        }else{
            // no more games: the click does nothing
            holder.itemView.findViewById<TextView>(R.id.tvAllGames).clickWithTrigger {
            }
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
     */
    private fun inflateViewHolder(context: Context, viewGroup: ViewGroup): ViewHolder {
        this.context = context
        val view =
            LayoutInflater.from(context).inflate(R.layout.betting_item_bet_main, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * Holds no view references, so bindGameMain looks up each child with findViewById on every
     * bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
