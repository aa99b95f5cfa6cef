/*
 * Shows each PrizeNumberBean as its number on a red rounded-rectangle background in a list row;
 * each holder is inflated once, and its text and background are set again on every bind.
 */
package com.selreria.game.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.selreria.game.bean.PrizeNumberBean
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class PrizeNumberItemView: ItemViewDelegate<PrizeNumberBean, PrizeNumberItemView.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.game_item_prize_liuhecai_number, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PrizeNumberBean) {
        holder.itemView.findViewById<TextView>(R.id.tvNumber).run {
            // toString adds no padding, so 7 shows as "7", not "07"; the same red background is
            // applied whatever the number.
            text = item.number.toString()
            setBackgroundResource(R.drawable.game_bg_prize_roundrect_red)
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
