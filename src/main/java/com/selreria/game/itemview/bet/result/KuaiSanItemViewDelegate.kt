/*
 * Shows each string of a multitype list as a die face in the ivItem image of an inflated
 * game_item_kuai_san_view row. onBindViewHolder forwards to the open bindDice, so subclasses can
 * replace the mapping. The optional square size is applied only when the row is created.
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

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
open class KuaiSanItemViewDelegate(
    private val size: Int
) :
    ItemViewDelegate<String, KuaiSanItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        bindDice(holder, item)
    }

    open fun bindDice(holder: ViewHolder, item: String) {
        // toIntOrNull turns "3" into 3, which shows R.mipmap.ic_dice_3. Text that is not a number
        // gives null and falls to the empty branch, as 0 or 7 do, so the image the recycled view
        // already had stays.
        when (item.toIntOrNull()) {
            1 ->
                holder.itemView.findViewById<ImageView>(R.id.ivItem)
                    .setImageResource(R.mipmap.ic_dice_1)
            2 ->
                holder.itemView.findViewById<ImageView>(R.id.ivItem)
                    .setImageResource(R.mipmap.ic_dice_2)
            3 ->
                holder.itemView.findViewById<ImageView>(R.id.ivItem)
                    .setImageResource(R.mipmap.ic_dice_3)
            4 ->
                holder.itemView.findViewById<ImageView>(R.id.ivItem)
                    .setImageResource(R.mipmap.ic_dice_4)
            5 ->
                holder.itemView.findViewById<ImageView>(R.id.ivItem)
                    .setImageResource(R.mipmap.ic_dice_5)
            6 ->
                holder.itemView.findViewById<ImageView>(R.id.ivItem)
                    .setImageResource(R.mipmap.ic_dice_6)
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.game_item_kuai_san_view,
            parent, false
        )
        // Only a positive size has an effect: a size of 40, for example, makes the image 40 by 40
        // pixels. Assigning layoutParams back is what makes the view apply the new size. If the
        // image has no layout params, nothing changes.
        if (size > 0) {
            view.findViewById<ImageView>(R.id.ivItem).layoutParams?.let {
                it.height = size
                it.width = size
                view.findViewById<ImageView>(R.id.ivItem).layoutParams = it
            }
        }
        return ViewHolder(view)
    }

    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
