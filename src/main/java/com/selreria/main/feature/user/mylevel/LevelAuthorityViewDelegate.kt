/*
 * Binds one MyLevel.LevelAuthority to a list row for a multitype adapter: onCreateViewHolder
 * inflates the row layout without attaching it to parent, and onBindViewHolder fills the title,
 * monthly bonus and upgrade bonus. Both relegation views are made invisible on every bind and
 * shown only when the relegation recharge is above zero, so a recycled row does not keep an
 * earlier item's visibility.
 */
package com.selreria.main.feature.user.mylevel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.user.MyLevel
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.utils.ResUtils
import com.selreria.main.R

class LevelAuthorityViewDelegate : ItemViewDelegate<MyLevel.LevelAuthority, LevelAuthorityViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val root = LayoutInflater
                .from(context)
                .inflate(R.layout.main_item_level_authority, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MyLevel.LevelAuthority) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvVipTitle).text =
                ResUtils.string(R.string.main_vip_enjoy, item.title)
        holder.itemView.findViewById<TextView>(R.id.tvMonthMoney).text =
                item.monthly_bonus
        holder.itemView.findViewById<TextView>(R.id.tvUpgradeMoney).text =
                item.upgrade_bonus
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvVipRelegationTitle).apply {
            visibility = View.INVISIBLE
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvVipRelegation).apply {
            visibility = View.INVISIBLE
        }

        item.vipRelegation?.apply {
            // A missing recharge becomes 0.0. A value of 50.0 shows the views, while 0.0 or less
            // keeps them hidden.
            val vipRelegationCount = getRelegation_recharge()?.toDoubleOrZero() ?: 0.0
            if (vipRelegationCount > 0) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvVipRelegationTitle).apply {
                    visibility = View.VISIBLE
                }
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvVipRelegation).apply {
                    visibility = View.VISIBLE
                    // The arguments fill the string in this order: recharge_amount, the raw
                    // recharge text, then remainder_days.
                    text = ResUtils.string(R.string.common_vip_relegation, recharge_amount, getRelegation_recharge(), remainder_days)
                }
            }
        }
    }

    /**
     * Holds no view references, so each bind looks its views up by id again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
