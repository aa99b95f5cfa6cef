/*
 * Binds one payment method, a TopupType, into a list row: its name, icon, optional extra text,
 * recommendation flag and selection state. Clicks are reported through the constructor's callback
 * as the adapter position and the item. The row only reflects the item's fields, and any change of
 * selection is left to whoever owns the callback.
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
import com.selreria.common.cache.ImageLoader
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.TopupType
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 充值方式
 */
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class TopupTypeViewDelegate(
    private val clickListener: ((position: Int, topupType: TopupType) -> Unit)? = null
) : ItemViewDelegate<TopupType, TopupTypeViewDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return createViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TopupType) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.name
        // The extra text shows only when it has non-blank content and isShowPreferentialRatio is
        // true. For example, extra "+10%" with isShowPreferentialRatio false stays hidden. Both
        // branches set visibility, so a recycled row never keeps the previous item's state.
        if (item.extra.isNullOrBlank() || !item.isShowPreferentialRatio) {
            holder.itemView.findViewById<TextView>(R.id.tvExtra).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvExtra).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvExtra).text = item.extra
        }
        // icon_path is handed to ImageLoader on every bind, so a recycled view is given this
        // item's icon.
        ImageLoader.loadImage(item.icon_path, holder.itemView.findViewById(R.id.ivIcon))
        holder.itemView.isSelected = item.isSelected
        // The flag depends only on isRecommend here, with no group-type check as in the channel
        // delegate.
        holder.itemView.findViewById<ImageView>(R.id.ivFlag).visibility =
            if (item.isRecommend) View.VISIBLE else View.GONE
        holder.itemView.clickWithTrigger {
            // The position is taken when the click happens, so it reflects moves after binding.
            clickListener?.invoke(holder.adapterPosition, item)
        }
    }

    @ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Inflates the type row with attachToRoot false, so the RecyclerView attaches it while the
     * layout params still come from parent.
     */
    fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.topup_item_topup_type, parent, false)
        return ViewHolder(view)
    }
}
