/*
 * Shows each string of a multitype list in the tvNumber text of an inflated game_item_prize_number
 * row. Creation goes through the open createViewHolder and binding through the open bindNumber, so
 * subclasses can override either step. Text size, square size and the optional background are set
 * only at creation, and binding only sets the text.
 */
package com.selreria.game.itemview.bet.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
open class PrizeNumberItemViewDelegate(
    private val size: Int,
    private val textSize: Float,
    private val bgResId:Int? = null
) : ItemViewDelegate<String, PrizeNumberItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        bindNumber(holder, item)
    }

    open fun bindNumber(holder: ViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(R.id.tvNumber).text = item
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        createViewHolder(context, parent)

    open fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.game_item_prize_number,
            parent, false
        )
        // The size is applied only if tvNumber's params are LinearLayout.LayoutParams. With any
        // other params type, the layout's own width and height stay.
        val layoutParams = view.findViewById<TextView>(R.id.tvNumber).layoutParams
        var params:LinearLayout.LayoutParams?=null
        if (layoutParams is LinearLayout.LayoutParams) {
            params = layoutParams
        }
        // The float overload of setTextSize reads the value in scaled pixels, whereas size is in
        // pixels.
        view.findViewById<TextView>(R.id.tvNumber).setTextSize(textSize)

        params?.width = size
        params?.height = size
        if (params != null) {
            view.findViewById<TextView>(R.id.tvNumber).layoutParams = params
        }
        // When bgResId is null, the background from the layout stays.
        bgResId?.apply {
            view.findViewById<TextView>(R.id.tvNumber).setBackgroundResource(this)
        }
        return ViewHolder(view)
    }

    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
