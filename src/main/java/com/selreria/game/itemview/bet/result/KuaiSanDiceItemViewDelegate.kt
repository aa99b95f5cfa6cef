/*
 * Binds each result value to one of six die images, picking the picture from the item's integer
 * value.
 */
package com.selreria.game.itemview.bet.result

import android.widget.ImageView
import com.selreria.game.R

class KuaiSanDiceItemViewDelegate(size: Int) : KuaiSanItemViewDelegate(size) {
    override fun bindDice(holder: ViewHolder, item: String) {
        // Only "1" to "6" change the image. Other numbers, blank or non-numeric text, and padded
        // text such as " 1" leave the ImageView showing whatever it had before.
        when (item.toIntOrNull()) {
            1 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.game_ic_sanqiu_1)
            2 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.game_ic_sanqiu_2)
            3 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.game_ic_sanqiu_3)
            4 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.game_ic_sanqiu_4)
            5 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.game_ic_sanqiu_5)
            6 -> holder.itemView.findViewById<ImageView>(R.id.ivItem).setImageResource(R.mipmap.game_ic_sanqiu_6)

        }
    }
}
