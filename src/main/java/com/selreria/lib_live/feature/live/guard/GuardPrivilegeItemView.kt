/*
 * Draws one guard privilege as a single text view in a MultiType RecyclerView list. The item's
 * type code, "1" to "7", chooses both the top icon and the label. isLight chooses between the
 * normal icon set and the "_disable" icon set. An unknown type gets resource id 0, which means no
 * icon, and an empty label. The holder caches nothing, so the text view is looked up again on
 * every bind.
 */
package com.selreria.lib_live.feature.live.guard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.bean.PrivilegeBean
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 守护-特权
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
internal class GuardPrivilegeItemView : ItemViewDelegate<PrivilegeBean, GuardPrivilegeItemView.ViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView adds the row itself, while parent still supplies
     * the layout params.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.lib_live_item_guard_privilege, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PrivilegeBean) {
        //设置特权图片
        val idResId = if (item.isLight) {
            // For example, type "3" with isLight true gives lib_live_ic_vip_seats, and the same
            // type with isLight false gives lib_live_ic_vip_seats_disable.
            when (item.type) {
                "1" -> R.drawable.lib_live_ic_identity
                "2" -> R.drawable.lib_live_ic_enter_special_effects
                "3" -> R.drawable.lib_live_ic_vip_seats
                "4" -> R.drawable.lib_live_ic_exclusive_gift
                "5" -> R.drawable.lib_live_ic_silence_protect
                "6" -> R.drawable.lib_live_ic_admission_news
                "7" -> R.drawable.lib_live_ic_speech_style
                else -> 0
            }
        } else {
            when (item.type) {
                "1" -> R.drawable.lib_live_ic_identity_disable
                "2" -> R.drawable.lib_live_ic_enter_special_effects_disable
                "3" -> R.drawable.lib_live_ic_vip_seats_disable
                "4" -> R.drawable.lib_live_ic_exclusive_gift_disable
                "5" -> R.drawable.lib_live_ic_silence_protect_disable
                "6" -> R.drawable.lib_live_ic_admission_news_disable
                "7" -> R.drawable.lib_live_ic_speech_style_disable
                else -> 0
            }
        }
        // Only the top slot gets a drawable, and the zeros clear the left, right and bottom slots.
        // When idResId is 0, the top slot is cleared too, so a recycled row does not keep an icon
        // from an earlier item.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvPrivilege)
            .setCompoundDrawablesWithIntrinsicBounds(0, idResId, 0, 0)
        //设置特权名称
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvPrivilege).text = when (item.type) {
            "1" -> ResUtils.string(R.string.lib_live_identity)
            "2" -> ResUtils.string(R.string.lib_live_special_enter)
            "3" -> ResUtils.string(R.string.lib_live_vip_seats)
            "4" -> ResUtils.string(R.string.lib_live_exclusive_gift, *emptyArray<Any>())
            "5" -> ResUtils.string(R.string.lib_live_protect_shut_up)
            "6" -> ResUtils.string(R.string.common_admission_news)
            "7" -> ResUtils.string(R.string.common_speech_style)
            else -> ""
        }
    }

    /**
     * The holder only wraps itemView. Child views are found in onBindViewHolder each time it runs.
     */
    @ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
