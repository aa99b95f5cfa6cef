/*
 * Binds one live record detail to a row, showing the avatar loaded through ImageLoader, the
 * nickname, the content text and the amount formatted with MoneyFormat.
 */
package com.selreria.main.feature.space.v.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.space.LiveRecordDetails
import com.selreria.common.utils.MoneyFormat
import com.selreria.main.R

class LiveRecordDetailsViewDelegate : ItemViewDelegate<LiveRecordDetails, LiveRecordDetailsViewDelegate.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): LiveRecordDetailsViewDelegate.ViewHolder {
        return LayoutInflater.from(context).inflate(R.layout.main_item_live_record_details, parent, false).let {
            ViewHolder(it)
        }
    }

    /**
     * Every field is set on each bind, so a recycled row shows no text from an earlier item. Views
     * are looked up by id on every bind rather than kept in the ViewHolder.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: LiveRecordDetails) {
        holder.itemView.findViewById<ImageView>(R.id.ivAvatar).apply {
            ImageLoader.loadImage(item.avatar, this)
        }
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        holder.itemView.findViewById<TextView>(R.id.tvDetails).text = item.content
        holder.itemView.findViewById<TextView>(R.id.tvIncome).text = MoneyFormat.format(item.amount)
    }

}
