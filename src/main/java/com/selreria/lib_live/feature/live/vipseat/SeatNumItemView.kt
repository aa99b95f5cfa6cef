/*
 * Draws one seat-number cell in a MultiType list by inflating the seat-number layout and showing
 * the item's seatNumber as text. A tap on the cell runs the callback given at construction. That
 * callback takes no arguments, so the caller learns that a cell was tapped but not which seat.
 */
package com.selreria.lib_live.feature.live.vipseat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.user.LiveSeatNum
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class SeatNumItemView(private val onItemClick: () -> Unit) : ItemViewDelegate<LiveSeatNum, SeatNumItemView.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // The parent is passed so the layout params resolve, but attachToRoot is false because
        // RecyclerView attaches the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.lib_live_item_seat_num, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveSeatNum) {
        holder.itemView.findViewById<TextView>(R.id.tvLiveVipSeat).text = item.seatNumber.toString()
        holder.itemView.clickWithTrigger {
            onItemClick.invoke()
        }
    }

    @ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
