/*
 * Renders one past search keyword as a clickable row in a multitype RecyclerView list.
 * onCreateViewHolder inflates the history layout and onBindViewHolder writes the keyword and
 * attaches the handler, each through a public method that callers may also use directly. The click
 * handler is a required, non-null lambda rather than an optional callback object.
 */
package com.selreria.betting.feature.gamecenter.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.betting.bean.ui.SearchHistoryBean
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class SearchHistoryItemView(val onItemClick: (item: SearchHistoryBean, position: Int) -> Unit) :
    ItemViewDelegate<SearchHistoryBean, SearchHistoryItemView.ViewHolder>() {

    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return createViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SearchHistoryBean) {
        bindItem(holder, item)
    }

    fun bindItem(holder: ViewHolder, item: SearchHistoryBean) {
        holder.itemView.findViewById<TextView>(R.id.tvHistoryKey).text = item.keyword
        // The lambda receives the position read at tap time, which follows the row to its current
        // place after inserts or removals.
        holder.itemView.clickWithTrigger {
            onItemClick.invoke(item, holder.adapterPosition)
        }
    }

    fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.betting_item_search_history, parent, false))
    }
}
