/*
 * Binds each LiveItem to one card in a multitype RecyclerView recommendation list.
 * onCreateViewHolder inflates the card layout, and onBindViewHolder fills it on every bind. A
 * match item shows the competitionGroup with two team icons. Any other item shows the
 * normalLiveGroup, which a known show_title_type swaps for a coloured badge in groupMark. The
 * cover image and the click callback are set for every item whatever its kind. Holders are
 * recycled, so each bind sets every group's visibility again instead of relying on what a previous
 * item left.
 */
package com.selreria.lib_live.feature.live.recommend

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.enums.LivePushTypeEnum
import com.selreria.common.data.enums.LiveTitleTypeEnum
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 直播间推荐列表
 * */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class RecommendLiveItemViewDelegate(private val onClick: (Int) -> Unit) :
    ItemViewDelegate<LiveItem, RecommendLiveItemViewDelegate.ViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.lib_live_item_live_room_recommend, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveItem) {
        val view = holder.itemView
        // The null check sends an item with no live_type to the normal branch.
        if (item.live_type != null && item.live_type ==
            LivePushTypeEnum.MATCH_LIVE.value()
        ) {
            // All three groups are set explicitly because a recycled view may still carry the
            // visibility of an earlier, different item.
            view.findViewById<Group>(R.id.competitionGroup).visibility = View.VISIBLE
            view.findViewById<Group>(R.id.normalLiveGroup).visibility = View.GONE
            view.findViewById<Group>(R.id.groupMark).visibility = View.GONE
            // The team-specific default drawable is passed along with the icon URL, so each side
            // has its own fallback image.
            ImageLoader.loadBossImage(
                item.home_team_icon,
                view.findViewById(R.id.ivHomeTeam),
                R.drawable.lib_live_ic_home_team_default
            )
            ImageLoader.loadBossImage(
                item.away_team_icon,
                view.findViewById(R.id.ivGuestTeam),
                R.drawable.lib_live_ic_guest_team_default
            )
            //显示标题
            view.findViewById<TextView>(R.id.tvVs).text = item.title
        } else {
            // The normal layout starts plain, and the when below may hide normalLiveGroup again to
            // show a badge.
            view.findViewById<Group>(R.id.competitionGroup).visibility = View.GONE
            view.findViewById<Group>(R.id.normalLiveGroup).visibility = View.VISIBLE
            view.findViewById<Group>(R.id.groupMark).visibility = View.GONE
            //显示房间标题
            view.findViewById<AppCompatTextView>(R.id.tvName).text =
                if (TextUtils.isEmpty(item.title)) {
                    item.nickname
                } else {
                    item.title
                }
            // The city is written even when a badge later hides normalLiveGroup.
            view.findViewById<TextView>(R.id.tvLocation).text = item.city
            //房间标题类型展示
            when {
                item.show_title_type == LiveTitleTypeEnum.RED.value() -> {
                    view.findViewById<Group>(R.id.normalLiveGroup).visibility = View.GONE
                    view.findViewById<Group>(R.id.groupMark).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.ivMark)
                        .setBackgroundResource(R.drawable.lib_live_list_mark_red)
                    view.findViewById<TextView>(R.id.tvMark)
                        .setText(R.string.common_live_mark_red)
                    view.findViewById<TextView>(R.id.tvMark)
                        .setBackgroundResource(R.drawable.theme_shape_list_mark_red)
                }
                item.show_title_type == LiveTitleTypeEnum.POP.value() -> {
                    view.findViewById<Group>(R.id.normalLiveGroup).visibility = View.GONE
                    view.findViewById<Group>(R.id.groupMark).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.ivMark)
                        .setBackgroundResource(R.drawable.lib_live_list_mark_fire)
                    view.findViewById<TextView>(R.id.tvMark)
                        .setText(R.string.common_live_mark_pop)
                    view.findViewById<TextView>(R.id.tvMark)
                        .setBackgroundResource(R.drawable.theme_shape_list_mark_yellow)
                }
                item.show_title_type == LiveTitleTypeEnum.SUPER.value() -> {
                    view.findViewById<Group>(R.id.normalLiveGroup).visibility = View.GONE
                    view.findViewById<Group>(R.id.groupMark).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.ivMark)
                        .setBackgroundResource(R.drawable.lib_live_list_mark_mic)
                    view.findViewById<TextView>(R.id.tvMark)
                        .setText(R.string.common_live_mark_super)
                    view.findViewById<TextView>(R.id.tvMark)
                        .setBackgroundResource(R.drawable.theme_shape_list_mark_violet)
                }
                item.show_title_type == LiveTitleTypeEnum.STAR.value() -> {
                    view.findViewById<Group>(R.id.normalLiveGroup).visibility = View.GONE
                    view.findViewById<Group>(R.id.groupMark).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.ivMark)
                        .setBackgroundResource(R.drawable.lib_live_list_mark_star)
                    view.findViewById<TextView>(R.id.tvMark)
                        .setText(R.string.common_live_mark_star)
                    view.findViewById<TextView>(R.id.tvMark)
                        .setBackgroundResource(R.drawable.theme_shape_list_mark_green)
                }
                item.show_title_type == LiveTitleTypeEnum.TODAY.value() -> {
                    view.findViewById<Group>(R.id.normalLiveGroup).visibility = View.GONE
                    view.findViewById<Group>(R.id.groupMark).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.ivMark)
                        .setBackgroundResource(R.drawable.lib_live_list_mark_heart)
                    view.findViewById<TextView>(R.id.tvMark)
                        .setText(R.string.common_live_mark_today)
                    view.findViewById<TextView>(R.id.tvMark)
                        .setBackgroundResource(R.drawable.theme_shape_list_mark_blue)
                }
            }
        }

        // The cover is loaded outside the branches, so match and normal cards both get it.
        ImageLoader.loadImage(item.cover, view.findViewById(R.id.ivCover))
        // The position is read when the tap happens, not at bind time, so it follows later moves
        // of the item. adapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is no
        // longer part of the adapter.
        view.clickWithTrigger {
            onClick.invoke(holder.adapterPosition)
        }
    }

    /**
     * Holds no view references, so onBindViewHolder looks every child up with findViewById on each
     * bind.
     */
    @ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
