/*
 * Renders a PlatformNameBean as a single title row in a multitype RecyclerView list and forwards
 * taps to an optional IndexedCallback. The library calls onCreateViewHolder, which inflates the
 * title layout, and then onBindViewHolder, which sets the text and the click handler. Both hand
 * off to public methods, which can also be called directly with the same effect.
 */
package com.selreria.betting.feature.gamecenter.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.IndexedCallback
import com.selreria.betting.R
import com.selreria.betting.bean.ui.PlatformNameBean
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class GameGroupItemView(private var listener: IndexedCallback<PlatformNameBean>? = null) :
    ItemViewDelegate<PlatformNameBean, GameGroupItemView.ViewHolder>() {

    private lateinit var context: Context

    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return createViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PlatformNameBean) {
        bindItem(holder, item)
    }

    fun bindItem(holder: ViewHolder, item: PlatformNameBean) {
        // adapterPosition is read when the tap happens rather than at bind time, so the callback
        // gets the row's current index even after items before it were inserted or removed.
        holder.itemView.clickWithTrigger {
            listener?.onItem(item, holder.adapterPosition)
        }
        holder.itemView.findViewById<TextView>(R.id.tvGameTitle).text = item.title
    }

    fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        val itemView = LayoutInflater.from(context).inflate(R.layout.betting_item_class_title, parent, false)
        return ViewHolder(itemView)
    }
}
