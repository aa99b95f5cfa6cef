/*
 * Renders one backpack avatar-frame entry in a MultiType-backed RecyclerView list.
 * onCreateViewHolder inflates the row, and onBindViewHolder hands each BackpackItemBean to
 * bindItem, which fills in the expiry label, the use/cancel status button and the preview image.
 * On rows that are not expired, clicks go to the owner's onItemClick lambda together with the
 * row's adapter position; expired rows get no click handling.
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

/**
 * Desc 头像框
 *
 */
@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class BackpackPictureFrameViewDelegate(private val onItemClick: (bean: BackpackItemBean, position: Int) -> Unit) : ItemViewDelegate<BackpackItemBean, BackpackPictureFrameViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BackpackItemBean) {
        holder.bindItem(holder, item)
    }

    /**
     * Expiry text precedence: expired, then never expires, then the raw term_of value. Expired
     * items hide the divider and status button, and any click listener from an earlier bind is cleared.
     */
    private fun ViewHolder.bindItem(holder: ViewHolder, bean: BackpackItemBean) {
        itemView.findViewById<TextView>(R.id.tvExpirationDate).text =
            ResUtils.string(R.string.activitys_expiration_colon, if (bean.isExpired()) ResUtils.string(
                R.string.common_expired
            ) else if (bean.isNeverExpires()) ResUtils.string(R.string.activitys_permanent_validity) else bean.term_of)
        // Rows are recycled, so each branch sets the divider and status visibility explicitly;
        // leaving one out would let a row keep the state of whatever bean it showed before.
        if (bean.isExpired()) {
            itemView.findViewById<View>(R.id.partLine).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
            itemView.setOnClickListener(null)
        } else {
            itemView.findViewById<View>(R.id.partLine).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvStatus).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvStatus).run {
                // Only a status equal to ItemUsage.IN_USE's value shows the cancel label in the
                // tertiary colour; every other status value shows the use label.
                if (bean.status == ItemUsage.IN_USE.getValue()) {
                    text =
                        ResUtils.string(R.string.activitys_cancel_use)
                    setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                } else {
                    text = ResUtils.string(R.string.activitys_use)
                    setTextColor(ResUtils.color(R.color.theme_textColorHighPrimary))
                }
            }
            // The listener is set on every bind, so it captures this bind's bean; adapterPosition
            // is read when the click happens, and RecyclerView returns NO_POSITION (-1) if the row
            // was removed in the meantime.
            itemView.clickWithTrigger {
                onItemClick(bean, holder.adapterPosition)
            }
        }

        // The preview image loads for expired and active rows alike.
        ImageLoader.loadImage(bean.prcview, itemView.findViewById<ImageView>(R.id.ivIcon))
    }

    /**
     * Inflates with attachToRoot false so RecyclerView can attach the view itself; the layout is
     * the same one the skin delegate inflates, so every view ID that bindItem looks up must exist
     * in it.
     */
    private fun inflateViewHolder(context: Context, parent: ViewGroup): BackpackPictureFrameViewDelegate.ViewHolder {
        return BackpackPictureFrameViewDelegate.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.activitys_item_backpack_skin, parent, false)
        )
    }

    @ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
