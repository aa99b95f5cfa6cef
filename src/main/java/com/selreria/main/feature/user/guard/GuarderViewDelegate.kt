/*
 * Binds one Guarder item to a list row showing a nickname with a sex icon, an avatar, and either a
 * live indicator that opens the live player or a deadline text. onCreateViewHolder inflates the
 * row layout. onBindViewHolder then looks up every child view by id on each bind, because
 * ViewHolder keeps no view references.
 */
package com.selreria.main.feature.user.guard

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
import com.selreria.common.data.entitys.user.Guarder
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class GuarderViewDelegate : ItemViewDelegate<Guarder, GuarderViewDelegate.ViewHolder>() {

    @ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.main_item_guarder, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Rows are recycled, so each branch below sets the visibility of both ivLiving and tvTime
     * rather than relying on the layout defaults.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: Guarder) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName).text = item.nickname
        // Sex 1 puts the man icon at the end of the name and 2 the girl icon. Any other value
        // passes 0, which clears an end drawable left over from a previous binding.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvName)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, when (item.sex) {
                    1 -> R.drawable.lib_live_ic_live_room_man
                    2 -> R.drawable.lib_live_ic_live_room_girl
                    else -> 0
                }, 0
            )
        ImageLoader.loadImage(item.avatar,holder.itemView.findViewById(R.id.ivAvatar))

        if (item.isLiving) {
            //直播中
            holder.itemView.findViewById<ImageView>(R.id.ivLiving).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvTime).visibility = View.GONE
            ImageLoader.loadResId(R.drawable.main_ic_living,holder.itemView.findViewById(R.id.ivLiving))

            // The click listener is attached only in this branch. In the other branch the view is
            // hidden instead.
            holder.itemView.findViewById<ImageView>(R.id.ivLiving).clickWithTrigger {
                // Opens the player with a one-element list holding only live_id, starting at index
                // 0 under the SINGLE category.
                RouteNavigator.openLivePlayer(arrayOf(LiveItem().apply {
                    live_id = item.live_id
                }), 0, LiveListCategoryParams(category_id = LiveCategoryIdEnums.SINGLE.value()))
            }
        } else {
            // Clears any image a previous living binding loaded into this recycled view before it
            // is hidden.
            ImageLoader.clear(holder.itemView.findViewById(R.id.ivLiving))
            //守护时长
            holder.itemView.findViewById<ImageView>(R.id.ivLiving).visibility = View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvTime).visibility = View.VISIBLE
            // Fills the deadline format string with item.time.
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvTime).text = ResUtils.string(R.string.main_time_deadline,item.time)
        }
    }
}
