/*
 * Inflates a prize dice row for each PrizeDiceBean; binding is empty, so no bean data reaches the
 * view and every row shows the layout's static content.
 */
package com.selreria.game.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.selreria.game.bean.PrizeDiceBean
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class PrizeDiceItemView: ItemViewDelegate<PrizeDiceBean, PrizeDiceItemView.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // Passing false keeps the view detached so RecyclerView can attach it, while still using
        // the parent's layout params.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.game_item_prize_dice, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PrizeDiceBean) {}

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
