/*
 * Binds report reason rows, each showing an InformCategory name. The selection state belongs to
 * the caller. The delegate reads it through selectPosition on every bind and reports clicks with
 * the item and its position through onItemClick. After the caller changes the selection, the
 * affected rows must be rebound for the highlight to move.
 */
package com.selreria.lib_live.feature.live.report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.InformCategory
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.lib_live_item_filter.view.*

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ReasonViewDelegate(
    private val onItemClick: (InformCategory, Int) -> Unit,
    private var selectPosition: () -> Int?
) : ItemViewDelegate<InformCategory, ReasonViewDelegate.ViewHolder>() {

    @ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: InformCategory) {
        holder.itemView.apply {
            tvReason.text = item.name
            // A null from selectPosition never equals a position, so in that case no row is
            // selected.
            tvReason.isSelected = selectPosition() == holder.adapterPosition

            clickWithTrigger {
                // The position is read at click time, not at bind time. It can be
                // RecyclerView.NO_POSITION (-1) if the holder is not attached to the adapter at
                // that moment.
                onItemClick(item, holder.adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lib_live_item_filter, parent, false)
        return ViewHolder(view)
    }

}
