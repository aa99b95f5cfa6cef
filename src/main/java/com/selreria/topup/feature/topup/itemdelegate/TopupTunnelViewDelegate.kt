/*
 * Binds one payment channel, a TopUpTunnel, into a list row showing its name, optional bonus text,
 * a recommendation flag and a selection mark. The constructor's click callback receives the row's
 * adapter position at click time and the item. The delegate never changes isSelected itself, so a
 * row's look changes only when the item is updated and bound again.
 */
package com.selreria.topup.feature.topup.itemdelegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.TopUpTunnel
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 充值通道
 */
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class TopupTunnelViewDelegate(private val clickListener: ((position: Int, topupTunnel: TopUpTunnel) -> Unit)? = null) :
    ItemViewDelegate<TopUpTunnel, TopupTunnelViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return createViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TopUpTunnel) {
        // Only group type 3 can show the flag, and only when its online data exists and
        // isRecommend is true; a null online counts as not recommended. Every other type hides the
        // flag, so a recycled row never keeps a stale one.
        when (item.group_type) {
            /**
             * 线上
             */
            3 -> {
                holder.itemView.findViewById<ImageView>(R.id.ivFlag).visibility =
                    if (item.online?.isRecommend == true) {
                        View.VISIBLE
                    } else View.GONE
            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.ivFlag).visibility = View.GONE
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.name
        // Null or empty presented text hides its view; whitespace-only text is still shown, since
        // this check is isNullOrEmpty rather than isNullOrBlank.
        if (item.presented.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.tvPresented).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvPresented).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvPresented).text = item.presented
        }
        // The select icon is shown or hidden outright rather than through a selected state.
        if (item.isSelected) {
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).visibility = View.GONE
        }
        // isSelected is set on the flag as well as on the row, so the flag's own state tracks
        // selection, not just its parent's.
        holder.itemView.findViewById<ImageView>(R.id.ivFlag).isSelected = item.isSelected
        holder.itemView.isSelected = item.isSelected
        holder.itemView.clickWithTrigger {
            // adapterPosition is read at click time and may be RecyclerView.NO_POSITION if the row
            // has been removed.
            clickListener?.invoke(holder.adapterPosition, item)
        }
    }

    @ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Inflates the channel row with attachToRoot false, leaving attachment to the RecyclerView.
     */
    fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.topup_item_topup_channel, parent, false)
        return ViewHolder(view)
    }
}
