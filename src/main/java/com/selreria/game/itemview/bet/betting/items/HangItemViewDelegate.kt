/*
 * Supplies a RecyclerView row that shows a bet item's translated name, formatted odds and detail
 * text, with selection held on the item itself. onCreateViewHolder inflates game_hang_item_view
 * and, for the dark style, gives all three text views one color state list. onBindViewHolder fills
 * in the text and copies item.isSelected onto the root layout and the odds text, and a click
 * toggles that flag before reporting the item to onItemClick.
 */
package com.selreria.game.itemview.bet.betting.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.utils.GameBetUtils
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 行投注项视图委托
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
internal class HangItemViewDelegate(
    private val blackStyle: Boolean = false,
    private val onItemClick: ((BetItemInfo) -> Unit)?
) : ItemViewDelegate<BetItemInfo, HangItemViewDelegate.ViewHolder>() {

    /**
     * The selected state is written on every bind because holders are reused and would otherwise
     * keep the previous item's state.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: BetItemInfo): Unit = holder.itemView.run {
        findViewById<ConstraintLayout>(R.id.rootLayout).isSelected = item.isSelected

        findViewById<TextView>(R.id.tvOdds).isSelected = item.isSelected
        findViewById<TextView>(R.id.tvName).text =
            GameBetUtils.getLangOrEmpty(item.key)
        findViewById<TextView>(R.id.tvOdds).text =
            item.getFormatOdds()
        findViewById<TextView>(R.id.tvDetail).text = item.getBetDetail()
        // A click flips the flag and updates the two views directly rather than rebinding, then
        // hands the item to onItemClick.
        setOnClickListener {
            item.isSelected = !item.isSelected
            findViewById<ConstraintLayout>(R.id.rootLayout).isSelected = item.isSelected
            findViewById<TextView>(R.id.tvOdds).isSelected = item.isSelected

            onItemClick?.invoke(item)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.game_hang_item_view, parent, false)
            .apply {
                // The state list is applied once, at creation. The light style keeps whatever
                // colors the inflated layout defines.
                if (blackStyle) {
                    context.resources.getColorStateList(R.color.game_selector_color_betting_item_black_style)
                        .also { colorList ->
                            findViewById<TextView>(R.id.tvDetail).setTextColor(colorList)
                            findViewById<TextView>(R.id.tvName).setTextColor(colorList)
                            findViewById<TextView>(R.id.tvOdds).setTextColor(colorList)
                        }
                }
            }

        return ViewHolder(itemView)
    }

    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
