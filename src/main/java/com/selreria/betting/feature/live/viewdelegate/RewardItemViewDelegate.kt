/*
 * Binds one reward row: the amount formatted by MoneyFormat, a currency icon loaded through
 * ImageLoader, and a tap that passes the whole RewardInfo to onRewardItemClick.
 */
package com.selreria.betting.feature.live.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.RewardInfo
import com.selreria.common.cache.ImageLoader
import com.selreria.common.utils.MoneyFormat
import com.selreria.theme.ui.widgets.clickWithTrigger
class RewardItemViewDelegate(
    private val onRewardItemClick: (RewardInfo) -> Unit
) : ItemViewDelegate<RewardInfo, RewardItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.betting_item_reward, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RewardInfo) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvReward).text = MoneyFormat.format(item.amount)
        // The icon call takes no item data, so every row loads the same currency icon.
        ImageLoader.loadCurrencyIcon(holder.itemView.findViewById<ImageView>(R.id.ivCoinIcon))
        // Bound again on each bind, so a recycled row hands back the RewardInfo it currently
        // displays.
        holder.itemView.clickWithTrigger {
            onRewardItemClick.invoke(item)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
