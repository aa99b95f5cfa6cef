/*
 * Turns each MatchesNumTotal into one sport row for a MultiType adapter. onCreateViewHolder
 * inflates betting_item_sport, and onBindViewHolder writes the count, picks the sport label and
 * image from item.type, and sends taps to the callback given to the constructor. The holder keeps
 * no state of its own, and views are reached through Kotlin synthetic properties on itemView.
 */
package com.selreria.betting.feature.live.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.MatchesNumTotal
import com.selreria.common.data.enums.RoomGameEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.betting_item_sport.view.*

class SportsItemViewDelegate(private val mOnItemClick: (matches:MatchesNumTotal) -> Unit) : ItemViewDelegate<MatchesNumTotal, SportsItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // Passing parent with attachToRoot false lets the row's layout params apply, while
        // RecyclerView attaches the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.betting_item_sport, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MatchesNumTotal) {
        with(holder.itemView) {
            // The listener is set again on every bind, so a recycled row calls back with its
            // current item and not the one it showed before.
            clickWithTrigger {
                mOnItemClick(item)
            }
            // The count shows as plain decimal text, so a total of 12 becomes "12".
            tvBettingNum.text = item.total.toString()
            // Only these four types set tvSport and ivGame. Any other type clears those views so
            // nothing from an earlier bind stays visible.
            when(item.type){
                RoomGameEnum.FOOTBALL.value -> {
                    tvSport.text = ResUtils.string(R.string.betting_football)
                    ivGame.setImageResource(R.drawable.betting_img_football)
                }
                RoomGameEnum.BASKETBALL.value -> {
                    tvSport.text = ResUtils.string(R.string.betting_basketball)
                    ivGame.setImageResource(R.drawable.betting_img_basketball)
                }
                RoomGameEnum.TENNIS.value -> {
                    tvSport.text = ResUtils.string(R.string.betting_tennis)
                    ivGame.setImageResource(R.drawable.betting_img_tennis)
                }
                RoomGameEnum.ELECTRONIC_SPORTS.value -> {
                    tvSport.text = ResUtils.string(R.string.betting_esports)
                    ivGame.setImageResource(R.drawable.betting_img_electronic_sports)
                }
                else -> {
                    tvSport.text = ""
                    ivGame.setImageDrawable(null)
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
