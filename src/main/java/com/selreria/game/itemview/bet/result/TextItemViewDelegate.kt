/*
 * Shows each string of a multitype list in a plain TextView built in code at 15 sp. The text color
 * is chosen again on every bind, from the game type, the row's adapter position and isBlackStyle,
 * because a recycled view keeps the color from its previous bind.
 */
package com.selreria.game.itemview.bet.result

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
open class TextItemViewDelegate(
    protected val gameType: String,
    protected val isBlackStyle: Boolean = false
) :
    ItemViewDelegate<String, TextItemViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        (holder.itemView as? TextView)?.apply {
            if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.PINGPANG.value()) {
                // When gameType maps to PINGPANG's value, positions 4 to 6 use
                // theme_colorBtnNormal and positions 2 to 3 use theme_textColorHighlight.
                // Positions 0, 1, 7 and beyond, and NO_POSITION (-1), fall to the style-based
                // color.
                when (holder.adapterPosition) {
                    in 4..6 -> {
                        setTextColor(ResUtils.color(R.color.theme_colorBtnNormal))
                    }
                    in 2..3 -> {
                        setTextColor(ResUtils.color(R.color.theme_textColorHighlight))
                    }
                    else -> {
                        if (isBlackStyle) {
                            setTextColor(ResUtils.color(R.color.theme_colorWhite))
                        } else {
                            setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
                        }
                    }
                }
            } else {
                if (isBlackStyle) {
                    setTextColor(ResUtils.color(R.color.theme_colorWhite))
                } else {
                    setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
                }
            }
        }?.text = item
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return ViewHolder(TextView(context).apply {
            // The textSize property is read in scaled pixels.
            textSize = 15f
            setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
        })
    }

    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
