/*
 * Binds each AnchorLabelBean into a label TextView for a multitype RecyclerView adapter. Each bind
 * sets the name and a RoundedStrokeDrawable built from the label's colour string, and the text
 * colour is parsed from the same string. Only when a click callback is given does the bind also
 * apply a selected or unselected style and report the clicked adapter position.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.main.AnchorLabelBean
import com.selreria.common.extensions.parseColorOrDefault
import com.selreria.lib_live.R
import com.selreria.lib_live.ui.RoundedStrokeDrawable
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class TagItemViewDelegate(
    private val onItemClick: ((position: Int) -> Unit)? = null
) : ItemViewDelegate<AnchorLabelBean, TagItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lib_live_item_anchor_label, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AnchorLabelBean) {

        holder.itemView.findViewById<TextView>(R.id.tvName).apply {
            text = item.name
            // This default style is kept as is when there is no click callback.
            background = RoundedStrokeDrawable(item.color)
            setTextColor(item.color.parseColorOrDefault())
        }

        // The selection style and click handling only run when a callback exists, so read-only
        // lists ignore `selected`.
        onItemClick?.let {
            holder.applyStyle(item)
            holder.itemView.clickWithTrigger {
                // The position is read when the click happens, not at bind time, so it follows
                // later moves of the item.
                onItemClick.invoke(holder.adapterPosition)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // 可点击时按选中状态切换标签样式
    private fun ViewHolder.applyStyle(bean: AnchorLabelBean) {
        /**
         * Selected labels pass the colour twice to RoundedStrokeDrawable and use white text.
         * Unselected ones match the default bind style.
         */
        if (bean.selected) {
            itemView.findViewById<TextView>(R.id.tvName).background =
                RoundedStrokeDrawable(bean.color, bean.color)
            itemView.findViewById<TextView>(R.id.tvName).setTextColor("#ffffff".parseColorOrDefault())
        } else {
            itemView.findViewById<TextView>(R.id.tvName).background =
                RoundedStrokeDrawable(bean.color)
            itemView.findViewById<TextView>(R.id.tvName).setTextColor(bean.color.parseColorOrDefault())
        }
    }

}
