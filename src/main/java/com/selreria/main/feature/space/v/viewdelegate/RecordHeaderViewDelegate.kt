/*
 * Binds the live record header, showing today's and this week's play time as text produced by
 * DateUtils.secToTimeCN.
 */
package com.selreria.main.feature.space.v.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.space.HeaderLiveRecord
import com.selreria.common.utils.DateUtils
import com.selreria.main.R

class RecordHeaderViewDelegate : ItemViewDelegate<HeaderLiveRecord, RecordHeaderViewDelegate.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return LayoutInflater.from(context).inflate(R.layout.main_item_record_header, parent, false).let {
            ViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: HeaderLiveRecord) {
        // A null today_play_time falls back to 0L, so the header shows a zero duration rather than
        // failing on null.
        holder.itemView.findViewById<TextView>(R.id.tvTodayLiveTime).text =  DateUtils.secToTimeCN(item.today_play_time ?: 0L)
        // The week total uses the same 0L fallback for null as today's total.
        holder.itemView.findViewById<TextView>(R.id.tvWeekLiveTime).text = DateUtils.secToTimeCN(item.week_play_time ?: 0L)
    }

}
