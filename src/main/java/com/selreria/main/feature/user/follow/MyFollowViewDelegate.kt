/*
 * Renders one followed user per list row. onCreateViewHolder inflates the row, and
 * onBindViewHolder fills in the name, the sex icon and the avatar. It then switches the row
 * between a live indicator, which opens the live player, and a follow button, which passes the
 * item and its adapter position to the onFollowClick callback given to the constructor.
 */
package com.selreria.main.feature.user.follow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.user.LiveStatusUser
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 我的关注ViewDelegate
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class MyFollowViewDelegate(
    private val onFollowClick: (data: LiveStatusUser, position: Int) -> Unit
) : ItemViewDelegate<LiveStatusUser, MyFollowViewDelegate.ViewHolder>() {

    /**
     * Caches no child views, so every bind looks each view up again with findViewById on itemView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /* 单条数据布局 */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        /**
         * attachToRoot is false because RecyclerView attaches the row to the parent itself.
         */
        val view = LayoutInflater.from(context).inflate(R.layout.main_item_follow, parent, false)
        return ViewHolder(view)
    }

    /* 数据绑定 */
    override fun onBindViewHolder(holder: ViewHolder, item: LiveStatusUser) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text = item.nickname
        // The end drawable depends on sex: 1 gives the man icon, 2 the girl icon, and any other
        // value gives 0. Passing 0 clears the drawable, so a recycled row does not keep the
        // previous user's icon.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            when (item.sex) {
                1 -> R.drawable.lib_live_ic_live_room_man
                2 -> R.drawable.lib_live_ic_live_room_girl
                else -> 0
            },
            0
        )

        ImageLoader.loadImage(item.avatar, holder.itemView.findViewById(R.id.ivAvatar))
        // Rows are recycled, so each branch sets the visibility of both ivLiving and tvStatus and
        // replaces the click handlers. This overwrites whatever the other branch left from an
        // earlier bind.
        if (item.isLiving) {
            holder.itemView.findViewById<ImageView>(R.id.ivLiving).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvStatus).visibility = View.GONE
            ImageLoader.loadResId(R.drawable.main_ic_living, holder.itemView.findViewById<ImageView>(R.id.ivLiving))
            holder.itemView.findViewById<ImageView>(R.id.ivLiving).clickWithTrigger {
                // Opens the player with a one-element array holding only this user's live_id, at
                // start index 0, in the SINGLE category.
                RouteNavigator.openLivePlayer(
                    arrayOf(LiveItem().apply {
                        live_id = item.live_id
                    }),
                    0,
                    LiveListCategoryParams(category_id = LiveCategoryIdEnums.SINGLE.value())
                )
            }
            // Replaces any follow handler a recycled row left on tvStatus with a no-op.
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvStatus).clickWithTrigger { }
        } else {
            // Cancels any pending load of the living image so it cannot appear on a row that is no
            // longer live.
            ImageLoader.clear(holder.itemView.findViewById<ImageView>(R.id.ivLiving))
            holder.itemView.findViewById<ImageView>(R.id.ivLiving).visibility = View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvStatus).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvStatus).clickWithTrigger {
                // adapterPosition is read when the click happens, not at bind time, so it accounts
                // for moves since binding. It is -1 (NO_POSITION) while the row is being removed.
                onFollowClick(item, holder.adapterPosition)
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvStatus).text =
                if (item.isFollow) ResUtils.string(R.string.lib_live_followed) else ResUtils.string(R.string.lib_live_follow)
            holder.itemView.isSelected = item.isFollow
        }
    }

}
