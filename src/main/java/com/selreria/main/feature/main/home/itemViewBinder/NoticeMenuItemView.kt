/*
 * Binds a notice bean to a row inflated from main_item_text_nav. The row's tvTitle shows the
 * title, and its selected state follows the highlight flag, so the layout can style the notice
 * being shown. A click hands the item and its current adapter position to the callback.
 */
package com.selreria.main.feature.main.home.itemViewBinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.callback.IndexedCallback
import com.selreria.common.data.entitys.main.NoticeItemBean
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * A notice title in the notice dialog's menu; the highlighted one is the notice shown.
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class NoticeMenuItemView(
    private val callback: IndexedCallback<NoticeItemBean>
) : ItemViewDelegate<NoticeItemBean, NoticeMenuItemView.ViewHolder>() {

    /**
     * A new click handler is set on every bind, so it always reports the item from the latest bind
     * and not one from a recycled row.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: NoticeItemBean) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).let {
            it.text = item.title
            it.isSelected = item.highlight
        }
        holder.itemView.clickWithTrigger {
            // bindingAdapterPosition is read when the click happens, not when the row is bound. A
            // row that is being removed can report RecyclerView.NO_POSITION (-1).
            callback.onItem(item, holder.bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.main_item_text_nav, parent, false)
        )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
