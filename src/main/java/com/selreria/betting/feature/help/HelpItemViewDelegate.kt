/*
 * Shows help topics as RecyclerView cells through the MultiType delegate API: each bound cell
 * displays the item's title and, on click, passes the item's id to onClickItem.
 */
package com.selreria.betting.feature.help

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.R
import com.selreria.common.data.entitys.HelpItem
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.betting_item_help.view.*

class HelpItemViewDelegate(
    private val onClickItem: (String) -> Unit,
) : ItemViewDelegate<HelpItem, HelpItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        parent.createViewHolder(context)

    override fun onBindViewHolder(holder: ViewHolder, item: HelpItem) =
        holder.bind(item)

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    private fun ViewHolder.bind(item: HelpItem) = with(this.itemView) {
        tvTitle.setText(item.title)
        clickWithTrigger {
            // Items without an id stay clickable but do nothing, since the callback only receives
            // a non-null string.
            item.id?.let { onClickItem(it) }
        }
    }

    private fun ViewGroup.createViewHolder(context: Context): ViewHolder =
        LayoutInflater.from(context).inflate(R.layout.betting_item_help, this, false).let {
            ViewHolder(it)
        }
}
