/*
 * Row delegate for a String item in a multitype list. onCreateViewHolder inflates the match search
 * layout into a holder that keeps only the root view, and onBindViewHolder reaches that row's
 * etSearchKey view.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.betting_item_match_search.view.*

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class MatchSearchItemView : ItemViewDelegate<String, MatchSearchItemView.ViewHolder>() {

    private var context: Context? = null

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.itemView.etSearchKey.apply {

        }
    }

    // Each call overwrites the context field, so it holds the context of the most recent inflate;
    // inflating with attachToRoot false lets RecyclerView attach the view while parent still
    // supplies the layout params.
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        val root = LayoutInflater.from(context).inflate(R.layout.betting_item_match_search, parent, false)
        return ViewHolder(root)
    }

    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
