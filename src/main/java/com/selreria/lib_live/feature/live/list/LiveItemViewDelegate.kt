/*
 * Binds one live-room card in a multitype list. It inflates the recommend-room layout and shows
 * either the match group or the normal group, depending on the room's live type. It fills in the
 * title, name, city and cover, and passes taps back to the owner's callback together with the
 * row's adapter position.
 */
package com.selreria.lib_live.feature.live.list

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.enums.LivePushTypeEnum
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 直播列表房间
 * The grid lists give one column only to rows whose item id is 1.
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class LiveItemViewDelegate(private val onClick: (LiveItem, Int) -> Unit) :
    ItemViewDelegate<LiveItem, LiveItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.lib_live_item_live_room_recommend, parent, false)
        )
    }

    /**
     * Every room reports the same id, 1, so the id marks this delegate's rows rather than telling
     * one room from another.
     */
    override fun getItemId(item: LiveItem) = 1L

    override fun onBindViewHolder(holder: ViewHolder, item: LiveItem) {
        val view = holder.itemView
        // A match room shows the competition group and hides the normal group; any other live_type
        // does the reverse.
        val match = item.live_type == LivePushTypeEnum.MATCH_LIVE.value()
        view.findViewById<Group>(R.id.competitionGroup).visibility = if (match) View.VISIBLE else View.GONE
        view.findViewById<Group>(R.id.normalLiveGroup).visibility = if (match) View.GONE else View.VISIBLE
        // The mark group is hidden on every bind, so a recycled view never keeps a mark from an
        // earlier room.
        view.findViewById<Group>(R.id.groupMark).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvVs).text = item.title
        // TextUtils.isEmpty is true for null as well as "", so a room with no title shows the
        // streamer's nickname instead.
        view.findViewById<AppCompatTextView>(R.id.tvName).text =
            if (TextUtils.isEmpty(item.title)) item.nickname else item.title
        view.findViewById<TextView>(R.id.tvLocation).text = item.city
        ImageLoader.loadImage(item.cover, view.findViewById(R.id.ivCover))
        view.clickWithTrigger {
            // adapterPosition is read when the tap happens, not at bind time, so it reflects the
            // row's current place; it is RecyclerView.NO_POSITION (-1) if the row was removed in
            // the meantime.
            onClick.invoke(item, holder.adapterPosition)
        }
    }

    @ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
