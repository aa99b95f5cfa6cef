/*
 * Binds each HelpItem to a text navigation row that shows its title. Taps are reported through the
 * callback the owner passes in.
 */
package com.selreria.main.feature.help

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.HelpItem
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_item_text_nav.view.*

class HelpViewDelegate(private val onClick: (HelpItem) -> Unit) : ItemViewDelegate<HelpItem, HelpViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.main_item_text_nav, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: HelpItem) {
        holder.itemView.tvTitle.text = item.title
        // The listener is set again on every bind, so a recycled row reports the item it now shows
        // rather than the one it was created for.
        holder.itemView.clickWithTrigger { onClick.invoke(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
