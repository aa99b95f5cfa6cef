/*
 * Shows each string of a multitype list as one image in the ivResult view of an inflated
 * game_item_se_die_result_view row. onBindViewHolder picks the image from the string. The optional
 * width and height are applied once, at creation.
 */
package com.selreria.game.itemview.bet.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 色碟
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
open class SeDieResultItemViewDelegate(
    private val mWidth: Int? = null,
    private val mHeight: Int? = null
) : ItemViewDelegate<String, SeDieResultItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        // Only the exact strings "1" to "5" and "1or5" have images. Any other string, including "
        // 1" or "01", passes 0, which leaves the ImageView with no drawable.
        holder.itemView.findViewById<ImageView>(R.id.ivResult).setImageResource(
            when (item) {
                "1" -> R.mipmap.game_ic_sedie_1
                "2" -> R.mipmap.game_ic_sedie_2
                "3" -> R.mipmap.game_ic_sedie_3
                "4" -> R.mipmap.game_ic_sedie_4
                "5" -> R.mipmap.game_ic_sedie_5
                "1or5" -> R.mipmap.game_ic_sedie_1or5
                else -> 0
            }
        )
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.game_item_se_die_result_view,
            parent, false
        )
        // Each dimension is set on its own: null, 0 or less keeps the layout's value for that
        // side. Passing only mWidth = 60, for example, changes just the width.
        view.findViewById<ImageView>(R.id.ivResult).layoutParams?.let {
            if (mWidth != null && mWidth > 0) {
                it.width = mWidth
            }
            if (mHeight != null && mHeight > 0) {
                it.height = mHeight
            }
            view.findViewById<ImageView>(R.id.ivResult).layoutParams = it
        }
        return ViewHolder(view)
    }

    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
