/*
 * Binds LotteryGameBetItemInfo items to red-green bet buttons in a multitype RecyclerView. Each
 * holder optionally gets a fixed text width when it is created. Binding sets the language label, a
 * background selector chosen by the item key, and the selected state. It also sets a click handler
 * that reports the item and its adapter position.
 */
package com.selreria.game.reconsitution.v

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.game.bean.reconsitution.entity.LotteryGameBetItemInfo
import com.selreria.game.utils.GameBetUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
/**
 * 红绿投注项视图委托
 */
class YDHongLvBettingItemViewDelegate constructor(
    private val width: Int? = null,
    private val itemClickListener: ((LotteryGameBetItemInfo, Int) -> Unit)?
) : ItemViewDelegate<LotteryGameBetItemInfo, YDHongLvBettingItemViewDelegate.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The width is applied once per created holder rather than on every bind. A null width keeps
     * the layout's own size.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.game_honglv_bet_text_item_view, parent, false)
        width?.let {
            view.findViewById<AppCompatTextView>(R.id.tvItem).updateLayoutParams<FrameLayout.LayoutParams> {
                this.width = it
            }

        }

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LotteryGameBetItemInfo) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvItem).text = GameBetUtils.getLangOrEmpty(item.key)

        // Examples: "ydsebo_zi" maps to purple, "danma_0" to purple-red, and "danma_4" to red.
        // "danma_3", and any key not listed, falls to green.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvItem).background = when(item.key){
            "ydsebo_zi" -> {
                ResUtils.drawable(R.drawable.game_selector_yd_honglv_betting_item_purple)
            }
            "ydsebo_hong" -> {
                ResUtils.drawable(R.drawable.game_selector_yd_honglv_betting_item_red)
            }
            "danma_0" -> {
                ResUtils.drawable(R.drawable.game_selector_yd_honglv_betting_item_purple_red)
            }
            "danma_5" -> {
                ResUtils.drawable(R.drawable.game_selector_yd_honglv_betting_item_purple_green)
            }
            "danma_2",
            "danma_4",
            "danma_6",
            "danma_8" -> {
                ResUtils.drawable(R.drawable.game_selector_yd_honglv_betting_item_red)
            }
            else -> {
                ResUtils.drawable(R.drawable.game_selector_yd_honglv_betting_item_green)
            }
        }

        // The selector backgrounds use this flag to draw the chosen state.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvItem).isSelected = item.isSelected

        holder.itemView.clickWithTrigger {
            // The position is read at click time, so it can be NO_POSITION (-1) if the item was
            // removed.
            itemClickListener?.invoke(item, holder.adapterPosition)
        }
    }
}
