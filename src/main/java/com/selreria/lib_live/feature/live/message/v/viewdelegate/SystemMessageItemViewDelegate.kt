/*
 * Renders system notices as a time line plus content text in which up to two substrings from
 * item.params are highlighted and made tappable. Tapping the order substring copies it to the
 * clipboard and shows a toast. Tapping the customer substring opens customer service. The spans
 * are built on a SpannableString, and the link movement method is set afterwards so the taps reach
 * the clickable spans.
 */
package com.selreria.lib_live.feature.live.message.v.viewdelegate

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.entitys.msg.SystemMessage
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R

internal class SystemMessageItemViewDelegate :
    ItemViewDelegate<SystemMessage, SystemMessageItemViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.lib_live_item_system_message,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: SystemMessage
    ) {
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = item.created_at
        // The content is kept in a local copy so the item's own text is not changed.
        var content = item.content
        // Drop a trailing line break
        if (content?.endsWith("\n") == true) {
            // Only one trailing newline is removed, so "Paid\n" becomes "Paid" but "a\n\n" becomes
            // "a\n".
            content = content.substring(0, content.length - 1)
        }
        // Null content becomes an empty string, and the span blocks below then find no match.
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = SpannableString(content ?: "").apply {
            // Only the first occurrence, searched from index 0, is styled. For example, with
            // content "Order 123 paid" and order "123", start is 6 and the span covers indices 6
            // up to 9. A missing substring gives -1 and no span.
            item.params?.order?.let { order ->
                val start: Int = indexOf(order, 0)
                if (start >= 0) {
                    // The highlight colour covers exactly the matched range, since the start is
                    // inclusive and the end exclusive.
                    setSpan(
                        ForegroundColorSpan(
                            ResUtils.color(R.color.theme_textColorHighlight)
                        ),
                        start,
                        start + order.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // A second span over the same range makes it tappable. Its empty
                    // updateDrawState keeps only the colour span's styling.
                    setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // The order text captured from params is copied, not the whole
                                // message.
                                SystemHelper.copyToClipboard(holder.itemView.context, order)
                                Toaster.show(R.string.common_copy_success)
                            }

                            // Keeps the text without link underline or link colour
                            override fun updateDrawState(ds: TextPaint) {
                            }
                        },
                        start,
                        start + order.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // The customer substring follows the same find-then-span steps as the order. If the
            // two ranges overlap, both sets of spans apply to the shared characters.
            item.params?.customer?.let { customer ->
                val start: Int = indexOf(customer, 0)
                if (start >= 0) {
                    setSpan(
                        ForegroundColorSpan(
                            ResUtils.color(R.color.theme_textColorHighlight)
                        ),
                        start,
                        start + customer.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // Tapping leaves this item to RouteNavigator to open the customer
                                // service screen.
                                RouteNavigator.openCustomerService()
                            }

                            // Keeps the text without link underline or link colour
                            override fun updateDrawState(ds: TextPaint) {
                            }
                        },
                        start,
                        start + customer.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        // Without LinkMovementMethod the TextView does not route touches to ClickableSpan, so
        // neither onClick would ever run.
        holder.itemView.findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
