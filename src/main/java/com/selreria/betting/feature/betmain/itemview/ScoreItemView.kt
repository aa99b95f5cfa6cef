/*
 * Shows each String item as score text in a multitype list. The last row in the adapter's list is
 * drawn in opaque white and every other row in translucent white, so the colour depends on the
 * row's position within adapterItems at bind time.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.betting_item_bet_score.view.*

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ScoreItemView : ItemViewDelegate<String, ScoreItemView.ViewHolder>() {

    private var context: Context? = null

    override fun onBindViewHolder(holder: ViewHolder, item: String) {

        holder.itemView.tvScore.text = item
        // For items ["1-0", "2-0", "2-1"] only position 2 matches size-1 and gets the opaque
        // colour. The colour is set in both branches so a recycled holder does not keep the last
        // row's colour.
        if(holder.adapterPosition==adapterItems.size-1){
            holder.itemView.tvScore.setTextColor(Color.parseColor("#ffffff"))
        }else{
            // Colour strings use the #AARRGGBB form, so B3 is the alpha byte, which makes the text
            // partly transparent.
            holder.itemView.tvScore.setTextColor(Color.parseColor("#B3FFFFFF"))
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        val root = LayoutInflater.from(context).inflate(R.layout.betting_item_bet_score, parent, false)
        return ViewHolder(root)
    }

    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
