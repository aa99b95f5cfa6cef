/*
 * Draws String items as plain header rows. Each holder is a TextView built in code with a 15sp
 * size and a highlight color, and binding only sets its text.
 */
package com.selreria.main.feature.space.v.viewdelegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.utils.ResUtils
import com.selreria.main.R

class AdminTextHeaderViewDelegate : ItemViewDelegate<String, AdminTextHeaderViewDelegate.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            TextView(context).apply {
                textSize = 15F
                setTextColor(ResUtils.color(R.color.main_textColorTipsHighlight))
            }
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        (holder.itemView as? TextView)?.apply {
            text = item
        }
    }
}
