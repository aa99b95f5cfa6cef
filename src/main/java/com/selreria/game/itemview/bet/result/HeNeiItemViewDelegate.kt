/*
 * Shows each string of a multitype list as the tvResult text of an inflated game_item_he_nei_view
 * row. The constructor options take effect once, when the row is created, so recycled rows keep
 * them and binding only swaps the text.
 */
package com.selreria.game.itemview.bet.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
open class HeNeiItemViewDelegate(
    private val mSize: Int = 0,
    private val isShowArrow: Boolean = true,
    private val color: Int? = null
) : ItemViewDelegate<String, HeNeiItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvResult).text = item
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.game_item_he_nei_view, parent, false)
        // A positive mSize, such as 48, makes ivIcon 48 by 48 pixels, while 0 or less keeps the
        // layout's size. The cast requires ivIcon's parent to be a LinearLayoutCompat.
        if (mSize > 0) {
            view.findViewById<ImageView>(R.id.ivIcon).updateLayoutParams<LinearLayoutCompat.LayoutParams> {
                width = mSize
                height = mSize
            }
        }
        // Passing 0 for all four sides removes every compound drawable from the text.
        if (!isShowArrow) {
            view.findViewById<AppCompatTextView>(R.id.tvResult)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        // color is a color value, not a resource id; when it is null, the layout's text color
        // stays.
        color?.apply {
            view.findViewById<AppCompatTextView>(R.id.tvResult).setTextColor(color)
        }
        return ViewHolder(view)
    }

    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
