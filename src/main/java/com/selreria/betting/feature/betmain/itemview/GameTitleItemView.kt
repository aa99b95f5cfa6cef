/*
 * Binds a game title header row. It picks the background and bottom-divider colours from bgType,
 * shows the game name, and mirrors the expanded state into a checkbox. Taps anywhere on the row
 * are reported to the optional listener together with the row's position.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.IndexedCallback
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameTitleBean
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Only bgType "1" selects the first palette. Any other value, including the default "0", uses the
 * second.
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class GameTitleItemView(private val bgType: String = "0",   private var listener: IndexedCallback<GameTitleBean>? = null) : ItemViewDelegate<GameTitleBean, GameTitleItemView.ViewHolder>() {

    private var context : Context?= null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.betting_item_bet_game, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameTitleBean) {
        if (bgType == "1") {
            holder.itemView.setBackgroundColor(Color.parseColor("#E64D4D4D"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#aaaaaa"))
        }
        // The tap hands the listener the bound bean itself, along with the adapter position read
        // at tap time. A null listener makes the tap a no-op.
        holder.itemView.clickWithTrigger {
            listener?.onItem(item, holder.adapterPosition)
        }
        holder.itemView.findViewById<TextView>(R.id.tvGameName).text = item.name
        // The checkbox is set from item.isExpand on every bind, so a recycled row never shows
        // another game's state.
        holder.itemView.findViewById<CheckBox>(R.id.cbGameExpand).isChecked = item.isExpand

        if (bgType == "1") {
            holder.itemView.findViewById<View>(R.id.vBottomBorder).setBackgroundColor(Color.parseColor("#929292"))
        } else {
            holder.itemView.findViewById<View>(R.id.vBottomBorder).setBackgroundColor(Color.parseColor("#F7F7F7"))
        }
        // The bottom divider shows only while the game is collapsed and is hidden once it is
        // expanded.
        if (item.isExpand) {
            holder.itemView.findViewById<View>(R.id.vBottomBorder).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.vBottomBorder).visibility = View.VISIBLE
        }
    }

    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
