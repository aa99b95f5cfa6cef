/*
 * Shows a drawn result as one of six images, chosen by the item's integer value through the same
 * bindDice hook that KuaiSanDiceItemViewDelegate uses.
 */
package com.selreria.game.itemview.bet.result

import android.widget.ImageView
import com.selreria.game.R

/**
 * 开奖号码的图片显示
 */
class YxxImageItemViewDelegate(size: Int) : KuaiSanItemViewDelegate(size) {

    override fun bindDice(holder: ViewHolder, item: String) {
        // Only values 1 to 6 set an image. Anything else, including text that fails to parse,
        // leaves the ImageView unchanged.
        when (item.toIntOrNull()) {
            1 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.game_ic_yxx_1)
            2 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.game_ic_yxx_2)
            3 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.game_ic_yxx_3)
            4 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.game_ic_yxx_4)
            5 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.game_ic_yxx_5)
            6 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.game_ic_yxx_6)
        }
    }
}
