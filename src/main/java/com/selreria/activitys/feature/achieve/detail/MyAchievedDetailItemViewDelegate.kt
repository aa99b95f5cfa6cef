/*
 * Binds one achievement entry into a list row for the multitype adapter. Each bind looks up the
 * row's views and fills in the title, description and icon. It then chooses between the claim
 * button and the progress text from display, status and is_receive. A second pass shows the reward
 * view and its label when reward_type is above NONE. Tapping the claim button passes the item and
 * its position to the constructor's onItemClick, which handles the claim itself.
 */
package com.selreria.activitys.feature.achieve.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.activitys.R
import com.selreria.activitys.feature.achieve.RewardDisplayView
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.achieve.AchievedInfoBean
import com.selreria.common.data.enums.AchievedRewardTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class MyAchievedDetailItemViewDelegate(private val onItemClick: (item: AchievedInfoBean, position: Int) -> Unit) :
    ItemViewDelegate<AchievedInfoBean, MyAchievedDetailItemViewDelegate.ViewHolder>() {

    private var mode = 1

    @ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(context)
        /**
         * attachToRoot is false because RecyclerView adds the row to parent itself, while passing
         * parent still lets the layout's params apply.
         */
        val view = inflater.inflate(R.layout.activitys_item_achieved_detail, parent, false)
        return ViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AchievedInfoBean) {
        // The claim button starts hidden on every bind so a recycled row never keeps it from an
        // earlier item; only one branch below turns it back on.
        holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_ivReceive).setVisibility(View.GONE)
        holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_tvTitle).text = item.name
        holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_tvDesc).text = item.desc
        ImageLoader.loadImage(item.icon_uri, holder.itemView.findViewById<ImageView>(R.id.achieve_item_ivIcon))
        if (item.display == 1) {  //已達成顯示訊息
            if (item.status == 1) { //任務已有結果
                if (item.is_receive == 2 ) { //可領取
                    // Example: status 1, is_receive 2 and a reward type above NONE show the claim
                    // button in place of the progress text; with no reward, the completion text
                    // shows instead.
                    if (item.reward_type>AchievedRewardTypeEnum.NONE.value()) { //有獎勵
                        holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_ivReceive).setVisibility(View.VISIBLE)
                        holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_tvProgress).setVisibility(View.GONE)
                    }else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_ivReceive).setVisibility(View.GONE)
                        holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_tvProgress).setVisibility(View.VISIBLE)
                    }
                }else {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_tvProgress).setVisibility(View.VISIBLE)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_ivReceive).setVisibility(View.GONE)
                }
                // This is set after both sub-branches, so even while hidden the progress text
                // holds the completion message with complete_time.
                holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_tvProgress).text = ResUtils.string(R.string.common_achieved_reward_complete, item.complete_time)
            }else if (item.status == 3) {//進行第中
                // schedule and target are passed, in that order, as the resource's two format
                // arguments.
                holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_tvProgress).text =
                    ResUtils.string(
                        R.string.common_achieved_reward_progress, item.schedule, item.target
                    )
                holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_tvProgress).setVisibility(View.VISIBLE)
            } else { // 未完成
                holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_tvProgress).text =ResUtils.string(R.string.common_achieved_reward_inconformity)
                holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_tvProgress).setVisibility(View.VISIBLE)
            }
        }else{
            // Hidden achievements mask the title and progress with placeholder marks; the
            // description set above stays as it is.
            holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_tvTitle).text = "？？？？"
            holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_tvProgress).text="？？？？？？"
            holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_tvProgress).setVisibility(View.VISIBLE)
        }
        // Reward type values at or below NONE's value mean no reward, so the reward view is made
        // invisible, keeping its layout space.
        if(item.reward_type> AchievedRewardTypeEnum.NONE.value()) {
            holder.itemView.findViewById<RewardDisplayView>(R.id.achieve_item_ivReward).setReward(
                item.reward_type,
                item.reward_detail,
                item.reward_img_uri
            )
            if (!item.term_of.isBlank()){
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvAchieveName).setText("(${item.term_of})"+item?.reward_detail_name);
            }
            // For the five listed types the label puts the term in parentheses before the name,
            // e.g. term_of "30d" and name "Frame" give "(30d)Frame"; a blank term or any other
            // type shows the name alone.
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvAchieveName).setText(
                if (
                    (item.reward_type == AchievedRewardTypeEnum.MOUNT.value()
                            || item.reward_type == AchievedRewardTypeEnum.SPEECH_STYLE.value()
                            || item.reward_type == AchievedRewardTypeEnum.BARRAGE_STYLE.value()
                            || item.reward_type == AchievedRewardTypeEnum.ENTRANCE_ANIM.value()
                            || item.reward_type == AchievedRewardTypeEnum.AVATAR_FRAME.value())
                ) {
                    if (!item.term_of.isBlank()){
                        "(${item.term_of})"+item.reward_detail_name
                    }else{
                        item.reward_detail_name
                    }
                } else {
                    item.reward_detail_name
                }
            )
            holder.itemView.findViewById<RewardDisplayView>(R.id.achieve_item_ivReward).setVisibility(View.VISIBLE)
        }else{
            holder.itemView.findViewById<RewardDisplayView>(R.id.achieve_item_ivReward).setVisibility(View.INVISIBLE)
        }
        // The listener is replaced on each bind and reads adapterPosition at tap time, so the
        // index passed on is the row's current place in the adapter.
        holder.itemView.findViewById<AppCompatTextView>(R.id.achieve_item_ivReceive).clickWithTrigger {
            onItemClick(item, holder.adapterPosition)
        }
    }

}
