/*
 * Binds a live record to a row showing its play time with an open-live suffix and its formatted
 * duration. Clicking the row opens that record's details through RouteNavigator, using the
 * record's live_id.
 */
package com.selreria.main.feature.space.v.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.entitys.space.ItemLiveRecord
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
class LiveRecordViewDelegate : ItemViewDelegate<ItemLiveRecord, LiveRecordViewDelegate.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return LayoutInflater.from(context).inflate(R.layout.main_item_live_record, parent, false).let {
            ViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ItemLiveRecord) {
        // The shown text is play_time, then a space, then the localized open-live string.
        holder.itemView.findViewById<TextView>(R.id.tvDate).text =
            item.play_time.plus(" ").plus(ResUtils.string(R.string.main_open_live))
        holder.itemView.findViewById<TextView>(R.id.tvDuration).text =
            ResUtils.string(R.string.main_live_time_placeholder, DateUtils.secToTime(item.duration ?: 0L))
        // The click handler is set again on each bind, so a recycled row opens the item it
        // currently shows.
        holder.itemView.clickWithTrigger {
            // A null live_id makes the click do nothing.
            item.live_id?.run {
                RouteNavigator.openLiveRecordDetails(this)
            }
        }

    }

}
