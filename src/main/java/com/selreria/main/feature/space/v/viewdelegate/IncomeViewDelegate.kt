/*
 * Binds an anchor income record to a row. The row shows a title chosen by income type and the
 * total amount. Unless dateType is 1, it also shows a line with the revenue sharing ratio followed
 * by the formatted amount in a larger, recolored style.
 */
package com.selreria.main.feature.space.v.viewdelegate

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.space.AnchorIncomeRecord
import com.selreria.common.data.enums.IncomeTypeEnum
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.scwang.smart.refresh.layout.util.SmartUtil

class IncomeViewDelegate : ItemViewDelegate<AnchorIncomeRecord.ItemAnchorIncomeRecord, IncomeViewDelegate.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return LayoutInflater.from(context).inflate(R.layout.main_item_live_income, parent, false).let {
            ViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AnchorIncomeRecord.ItemAnchorIncomeRecord) {
        // Types not listed fall to the else branch and get an empty title, so a recycled row does
        // not keep an earlier item's title.
        val text = when (item.type) {
            IncomeTypeEnum.GIFT -> ResUtils.string(R.string.main_gift_amount)
            IncomeTypeEnum.REWARD -> ResUtils.string(R.string.main_reward_amount)
            IncomeTypeEnum.GUARD -> ResUtils.string(R.string.main_guard_amount)
            IncomeTypeEnum.ROOM -> ResUtils.string(R.string.main_room_amount)
            IncomeTypeEnum.WIN_ORDER -> ResUtils.string(R.string.main_win_order_amount)
            else -> ""
        }
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = text
        // total_amount is shown as given, without MoneyFormat, unlike amount below.
        holder.itemView.findViewById<TextView>(R.id.tvTotalAmount).text = item.total_amount
        // A date type of 1 hides the sharing ratio and amount line
        if (item.dateType == 1) {
            // INVISIBLE, not GONE, keeps the space the amount line takes in the row.
            holder.itemView.findViewById<TextView>(R.id.tvAmount).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvAmount).apply {
                // This resets the line to VISIBLE because a recycled holder may have been hidden
                // by an earlier dateType 1 record.
                visibility = View.VISIBLE
                val builder = SpannableStringBuilder()
                builder.append(ResUtils.string(R.string.main_revenue_sharing_ratio, item.ratio))
                // The leading space separates the amount from the ratio text, and both spans below
                // cover all of amountString, space included.
                val amountString = " ${MoneyFormat.format(item.amount)}"
                val moneyString = SpannableString(amountString)
                moneyString.setSpan(
                    ForegroundColorSpan(ResUtils.color(R.color.theme_textColorHighPrimary)),
                    0,
                    amountString.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // dp2px converts 16 dp to pixels because AbsoluteSizeSpan's int constructor takes
                // a pixel size.
                moneyString.setSpan(
                    AbsoluteSizeSpan(SmartUtil.dp2px(16f)),
                    0,
                    amountString.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Appending the SpannableString carries its spans into the builder, so only the
                // amount part is recolored and resized while the ratio text keeps the view's own
                // style.
                builder.append(moneyString)
                this.text = builder
            }
        }
    }

}
