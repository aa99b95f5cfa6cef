/*
 * Builds and binds one row per AchievedInfoBean in the achievement list. onCreateViewHolder and
 * onBindViewHolder forward to createViewHolder and bindItem. bindItem fills the icon, shows either
 * the title and status or a hidden placeholder, then sets the reward area and click handler. Each
 * row's click calls back to the owner with the item and its current position.
 */
package com.selreria.activitys.feature.achieve

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.activitys.R
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.achieve.AchievedInfoBean
import com.selreria.common.data.enums.AchievedRewardTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class MyAchievedItemViewDelegate(private val onItemClick: (AchievedInfoBean, Int) -> Unit) :
        ItemViewDelegate<AchievedInfoBean, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): RecyclerView.ViewHolder = createViewHolder(context, parent)

    /**
     * The cast relies on every holder coming from createViewHolder above.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: AchievedInfoBean) =
        bindItem(holder as ViewHolder, item)

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.activitys_item_achieved, parent, false)
        return ViewHolder(view)
    }

    fun bindItem(holder: ViewHolder, item: AchievedInfoBean) {
        // Rows are recycled, so the eggs label is hidden on every bind; only the
        // hidden-achievement branch shows it again.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvEggs).visibility = View.GONE
        ImageLoader.loadImage(
                item.icon_uri,
                holder.itemView.findViewById<ImageView>(R.id.ivIcon)
        )
        // A display value of 1 reveals the name and status. Any other value blanks both and shows
        // the "？？？？" label instead.
        if (item.display == 1) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle).apply {
                text = item.name
            }
            // A status of 1 shows the completion time. Otherwise the row shows progress as
            // schedule against target, for example 3 of 10.
            if (item.status == 1) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvStatus).apply {
                    text = ResUtils.string(R.string.common_achieved_reward_complete, item.complete_time)
                }
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvStatus).apply {
                    text = ResUtils.string(
                        R.string.common_achieved_next_progress,
                        item.schedule,
                        item.target
                    )
                }
            }
        } else {
            // The title and status are cleared so a recycled row keeps no text from a previous
            // item.
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle).apply {
                text = ""
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvStatus).apply {
                text = ""
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvEggs).apply {
                text = "？？？？"
                visibility = View.VISIBLE
            }
        }

        // The reward area is bound whether or not the achievement is displayed.
        bindReward(
                item.is_receive == 1,
                item.reward_type,
                item.reward_detail,
                item.reward_img_uri,
                holder.itemView.findViewById<RewardDisplayView>(R.id.ivReward),
                holder.itemView.findViewById<TextView>(R.id.tvNext)
        )

        holder.itemView.clickWithTrigger {
            // adapterPosition is read when the click happens, so it reflects the row's position at
            // that moment, not at bind time.
            onItemClick(item, holder.adapterPosition)
        }
    }

    private fun bindReward(
            isReceive: Boolean,
            rewardType: Int,
            innerDesc: String?,
            imageUrl: String?,
            reward: RewardDisplayView,
            next: TextView
    ) {
        // Only types above NONE show the reward and its label. A received reward (is_receive 1)
        // gets the "next" text; any other value gets the "exchange" text. Types at or below NONE
        // hide both views.
        if (rewardType > AchievedRewardTypeEnum.NONE.value()) {
            if (isReceive) {
                next.text = next.context?.getString(R.string.common_achieved_reward_next)
            } else {
                next.text = next.context?.getString(R.string.common_achieved_reward_exchange)
            }

            reward.setReward(rewardType,innerDesc, imageUrl)

            next.visibility = View.VISIBLE
            reward.visibility = View.VISIBLE
        } else {
            next.visibility = View.GONE
            reward.visibility = View.GONE
        }
    }
}
