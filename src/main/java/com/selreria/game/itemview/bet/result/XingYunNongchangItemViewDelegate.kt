/*
 * Shows each result number as a square image. onCreateViewHolder builds a bare ImageView sized
 * itemSize by itemSize. onBindViewHolder parses the item text and sets the matching picture from a
 * 20-entry table, or clears the image.
 */
package com.selreria.game.itemview.bet.result

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R

/**
 * 幸运农场的结果展示
 * @param itemSize 每个条目的尺寸
 */
class XingYunNongchangItemViewDelegate(
    private val itemSize: Int,
) : ItemViewDelegate<String, XingYunNongchangItemViewDelegate.ViewHolder>() {


    /**
     * ViewHolder：形参为itemView，即item的布局view
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 绑定String类型的数据和ViewHolder，按号码(1-20)显示对应图片
     */
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        /**
         * Rebuilt on every bind; entry k-1 is the picture for number k.
         */
        val images = intArrayOf(
            R.mipmap.cqxync01, R.mipmap.cqxync02, R.mipmap.cqxync03,
            R.mipmap.cqxync04, R.mipmap.cqxync05, R.mipmap.cqxync06,
            R.mipmap.cqxync07, R.mipmap.cqxync08, R.mipmap.cqxync09,
            R.mipmap.cqxync10, R.mipmap.cqxync11, R.mipmap.cqxync12,
            R.mipmap.cqxync13, R.mipmap.cqxync14, R.mipmap.cqxync15,
            R.mipmap.cqxync16, R.mipmap.cqxync17, R.mipmap.cqxync18,
            R.mipmap.cqxync19, R.mipmap.cqxync20
        )

        /**
         * Holds a drawable id, not a position: "05" parses to 5 and gives images[4], while "21" or
         * non-numeric text gives null.
         */
        val index = item.toIntOrNull()?.let { if (it in 1..20) images[it - 1] else null }

        /**
         * The holder's view is the ImageView made in onCreateViewHolder; any other view would make
         * both calls below no-ops.
         */
        val imageView = holder.itemView as? ImageView
        /**
         * For items outside 1..20 the image on this holder is cleared.
         */
        if (index != null) imageView?.setImageResource(index) else imageView?.setImageDrawable(null)
    }

    /**
     * 创建Viewholder，即渲染view与ViewHolder绑定
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val imageView = ImageView(context)
        // Fixes every cell to an itemSize square, with no inflated layout around the image.
        imageView.layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
        return ViewHolder(imageView)
    }
}
