/*
 * Renders one backpack skin entry in a MultiType RecyclerView list, binding the expiry text, use
 * status, click handling and preview image from a BackpackItemBean. onCreateViewHolder inflates
 * the row, and onBindViewHolder routes each bean through bindItem. Taps on rows that are not
 * expired reach the owner's onItemClick lambda with the current adapter position.
 */
package com.selreria.activitys.feature.backpack.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.activitys.R
import com.selreria.activitys.data.entity.BackpackItemBean
import com.selreria.activitys.data.type.ItemUsage
import com.selreria.common.cache.ImageLoader
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class BackpackSkinViewDelegate(private val onItemClick: (bean: BackpackItemBean, position: Int) -> Unit) : ItemViewDelegate<BackpackItemBean, BackpackSkinViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BackpackItemBean) {
        holder.bindItem(holder, item)
    }

    private fun ViewHolder.bindItem(holder: ViewHolder, bean: BackpackItemBean) {
        // Expired wins over never-expires, and the raw term_of string is shown only when neither
        // holds; for example, an expired item that is also marked permanent still reads as
        // expired.
        itemView.findViewById<TextView>(R.id.tvExpirationDate).text =
            ResUtils.string(R.string.activitys_expiration_colon, if (bean.isExpired()) ResUtils.string(
                R.string.common_expired
            ) else if (bean.isNeverExpires()) ResUtils.string(R.string.activitys_permanent_validity) else bean.term_of)
        // Both branches reset visibility because recycled rows keep whatever a previous bean set.
        if (bean.isExpired()) {
            itemView.findViewById<View>(R.id.partLine).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
            itemView.setOnClickListener(null)
            // View.setOnClickListener marks a view clickable even when given null, so clickability
            // is switched off afterwards to stop expired rows from taking taps and showing press
            // feedback.
            itemView.isClickable = false
        } else {
            itemView.findViewById<View>(R.id.partLine).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvStatus).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvStatus).run {
                // A status equal to the IN_USE value offers cancelling; any other value offers
                // using.
                if (bean.status == ItemUsage.IN_USE.getValue()) {
                    text =
                        ResUtils.string(R.string.activitys_cancel_use)
                    setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                } else {
                    text = ResUtils.string(R.string.activitys_use)
                    setTextColor(ResUtils.color(R.color.theme_textColorHighPrimary))
                }
            }
            // The listener is registered again on each bind so the lambda holds this bean; the
            // position is looked up at click time and is NO_POSITION (-1) if the row has left the
            // adapter.
            itemView.clickWithTrigger {
                onItemClick(bean, holder.adapterPosition)
            }
        }

        ImageLoader.loadImage(bean.prcview, itemView.findViewById<ImageView>(R.id.ivIcon))
    }

    private fun inflateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.activitys_item_backpack_skin, parent, false)
        )
    }

    @ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
