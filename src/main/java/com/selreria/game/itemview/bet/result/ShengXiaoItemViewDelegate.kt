/*
 * Inflates a game_item_marsix_shengxiao row for each string of a multitype list and sizes its
 * tvNumber view at creation. onBindViewHolder calls the open bindItem, which is empty here, so
 * this class by itself shows nothing from the item on screen.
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
open class ShengXiaoItemViewDelegate(
    protected val size: Int,
    private val textSize: Float,
    private val bgResId:Int? = null
) : ItemViewDelegate<String, ShengXiaoItemViewDelegate.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        bindItem(holder, item)
    }

    open fun bindItem(holder: ViewHolder, item: String) {
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.game_item_marsix_shengxiao,
            parent, false
        )
        // Width and height become size only if tvNumber's params are LinearLayout.LayoutParams.
        // With any other params type, the layout's size stays.
        val layoutParams = view.findViewById<TextView>(R.id.tvNumber).layoutParams
        var params:LinearLayout.LayoutParams?=null
        if (layoutParams is LinearLayout.LayoutParams) {
            params = layoutParams
        }
        // textSize goes to the float overload of setTextSize, which reads the value in scaled
        // pixels, while size above is in pixels.
        view.findViewById<TextView>(R.id.tvNumber).setTextSize(textSize)

        params?.width = size
        params?.height = size
        if (params != null) {
            view.findViewById<TextView>(R.id.tvNumber).layoutParams = params
        }
        // When bgResId is null, the layout's background stays; otherwise it replaces tvNumber's
        // background.
        bgResId?.apply {
            view.findViewById<TextView>(R.id.tvNumber).setBackgroundResource(this)
        }
        return ViewHolder(view)
    }

    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
 }
