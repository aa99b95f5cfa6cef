/*
 * Shows a LiveSeatUser's avatar in a seat cell, with a frame picked by the cell's adapter
 * position. Taps are reported to the constructor's onItemClick callback with the user's show_id
 * and that position. All binding happens in bindSeat, and the delegate holds no state other than
 * the callback.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.user.LiveSeatUser
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.lib_live_item_seat.view.*

@ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class SeatItemViewDelegate(private val onItemClick: (show_id: String, position: Int) -> Unit) :
    ItemViewDelegate<LiveSeatUser, SeatItemViewDelegate.ViewHolder>() {


    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        inflateViewHolder(context, parent)

    override fun onBindViewHolder(holder: ViewHolder, item: LiveSeatUser) {
        bindSeat(holder, item)
    }

    private fun bindSeat(holder: ViewHolder, item: LiveSeatUser) {
        // The position is read at bind time; RecyclerView.NO_POSITION (-1) falls to the else
        // branch below.
        val position = holder.adapterPosition
        // For example, positions 0, 1 and 2 each get their own frame. Position 5 falls in 3..9 and
        // gets the four-to-ten frame, and position 10 or higher gets the other-seat frame.
        val frame = when (position) {
            0 -> {
                R.drawable.lib_live_ic_first_seat
            }
            1 -> {
                R.drawable.lib_live_ic_second_seat
            }
            2 -> {
                R.drawable.lib_live_ic_thirdly_seat
            }
            in 3..9 -> {
                R.drawable.lib_live_ic_four_to_ten_seat
            }
            else -> {
                R.drawable.lib_live_ic_other_seat
            }
        }
        holder.itemView.uavAvatar.setAvatarAndFrame(item.avatar, frame)
        // The listener captures the position read above, so the callback receives the position
        // from this bind, not one looked up at tap time.
        holder.itemView.clickWithTrigger {
                onItemClick.invoke(item.show_id, position)
        }
    }

    private fun inflateViewHolder(context: Context, parent: ViewGroup) = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.lib_live_item_seat, parent, false)
    )

    @ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
