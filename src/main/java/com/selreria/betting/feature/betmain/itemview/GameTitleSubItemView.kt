/*
 * Binds a sub-header row of up to three column titles taken from a GameSubTitleBean's titleList.
 * The row background and all three label colours come from bgType. Every bind first hides all
 * three labels and then shows one per available title, so a recycled row never keeps titles from
 * its previous bean.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameSubTitleBean
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * bgType "1" selects the first colour set, and any other value, including the default "0", selects
 * the second. This delegate takes no click listener, so its rows react to no taps of their own.
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class GameTitleSubItemView(private val bgType: String = "0") : ItemViewDelegate<GameSubTitleBean, GameTitleSubItemView.ViewHolder>() {

    private var context: Context? = null
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.betting_item_bet_game_sub, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, bean: GameSubTitleBean) {
        if (bgType == "1") {
            holder.itemView.setBackgroundColor(Color.parseColor("#CC1A1A1A"))
            holder.itemView.findViewById<TextView>(R.id.tvGameSub1).setTextColor(Color.parseColor("#FFFFFF"))
            holder.itemView.findViewById<TextView>(R.id.tvGameSub2).setTextColor(Color.parseColor("#FFFFFF"))
            holder.itemView.findViewById<TextView>(R.id.tvGameSub3).setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#F4F4F4"))
            holder.itemView.findViewById<TextView>(R.id.tvGameSub1).setTextColor(Color.parseColor("#666666"))
            holder.itemView.findViewById<TextView>(R.id.tvGameSub2).setTextColor(Color.parseColor("#666666"))
            holder.itemView.findViewById<TextView>(R.id.tvGameSub3).setTextColor(Color.parseColor("#666666"))
        }
        // All labels start hidden. A titleList of two entries shows tvGameSub1 and tvGameSub2 and
        // leaves tvGameSub3 gone. An empty list shows none, and entries past the third are
        // ignored.
        holder.itemView.findViewById<TextView>(R.id.tvGameSub1).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvGameSub2).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvGameSub3).visibility = View.GONE
        // Each size check guards its index read, so lists shorter than three never throw.
        if (bean.titleList.size > 0) {
            holder.itemView.findViewById<TextView>(R.id.tvGameSub1).text = bean.titleList[0]
            holder.itemView.findViewById<TextView>(R.id.tvGameSub1).visibility = View.VISIBLE
        }
        if (bean.titleList.size > 1) {
            holder.itemView.findViewById<TextView>(R.id.tvGameSub2).text = bean.titleList[1]
            holder.itemView.findViewById<TextView>(R.id.tvGameSub2).visibility = View.VISIBLE
        }
        if (bean.titleList.size > 2) {
            holder.itemView.findViewById<TextView>(R.id.tvGameSub3).text = bean.titleList[2]
            holder.itemView.findViewById<TextView>(R.id.tvGameSub3).visibility = View.VISIBLE
        }
    }

    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
