/*
 * Binds one row of up to three odds cells in a multi-type RecyclerView list. The row's itemType
 * ("1", "2" or "3") decides how many of the three BetItemBg cells in the inflated layout are
 * shown. Each bind clears the first cell's border, sets which cells are visible, calls initItem
 * with the row's hideTrend flag and the delegate's bgType, sets borders, and fills each visible
 * cell from the matching index of rowOddList. Tapping a filled cell passes that odd and the row's
 * current adapter position to the optional listener.
 */
package com.selreria.betting.feature.betmain.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.IndexedCallback
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.bean.ui.GameRowItemBean
import com.selreria.betting.widgets.BetItemBg
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.betting_view_bet_item_bg.view.*
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * bgType is passed unchanged to every initItem call. listener may be null, and then taps on cells
 * do nothing.
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class GameRowItemView(
    private val bgType: String = "0",
    private var listener: IndexedCallback<GameOddBean>? = null,
) : ItemViewDelegate<GameRowItemBean, GameRowItemView.ViewHolder>() {

    private var context: Context? = null

    /**
     * Inflates the shared row layout once per holder. The three cells live inside it and are
     * looked up by id again on every bind, so a recycled holder reuses them.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.betting_item_bet_all, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameRowItemBean) {
        // Only the first cell's border is cleared here. Type "1" relies on this because it sets no
        // border, while types "2" and "3" overwrite it below. Doing it before the when keeps a
        // recycled holder from carrying a border over from an earlier row.
        holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setBorder("")
        // An itemType other than "1", "2" or "3" matches no branch, so visibility, data and clicks
        // stay as the holder last had them.
        when (item.itemType) {
            "1" -> {
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).visibility = View.VISIBLE
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).visibility = View.GONE
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).visibility = View.GONE

                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).initItem(item.hideTrend, bgType)
                // The size guard keeps an empty rowOddList from throwing
                // IndexOutOfBoundsException. The cell then stays visible but gets no new data or
                // click handler from this bind.
                if (item.rowOddList.size > 0) {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setItemData(item.rowOddList[0])
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setBgColor(item.rowOddList[0].itemColor)
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).itemBg.clickWithTrigger {
                        // adapterPosition is read when the tap happens, not at bind time, so it
                        // reflects moves made since binding. It is RecyclerView.NO_POSITION (-1)
                        // once the holder is no longer tied to an adapter position.
                        listener?.onItem(item.rowOddList[0], holder.adapterPosition)
                    }
                }
            }

            "2" -> {
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).visibility = View.VISIBLE
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).visibility = View.VISIBLE
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).visibility = View.GONE

                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).initItem(item.hideTrend, bgType)
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).initItem(item.hideTrend, bgType)

                // Borders depend on hideTrend. When it is true, the first cell gets "both" and the
                // second gets "bottom". When it is false, only the first cell gets "right" and the
                // second keeps whatever border it already had.
                if (item.hideTrend) {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setBorder("both")
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).setBorder("bottom")
                } else {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setBorder("right")
                }
                if (item.rowOddList.size > 0) {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setItemData(item.rowOddList[0])
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setBgColor(item.rowOddList[0].itemColor)
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).itemBg.clickWithTrigger {
                        listener?.onItem(item.rowOddList[0], holder.adapterPosition)
                    }
                }
                // Index 1 needs at least two odds. For example, a type "2" row with one odd fills
                // only the first cell.
                if (item.rowOddList.size > 1) {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).setItemData(item.rowOddList[1])
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).setBgColor(item.rowOddList[1].itemColor)
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).itemBg.clickWithTrigger {
                        listener?.onItem(item.rowOddList[1], holder.adapterPosition)
                    }
                }
            }

            "3" -> {
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).visibility = View.VISIBLE
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).visibility = View.VISIBLE
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).visibility = View.VISIBLE

                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).initItem(item.hideTrend, bgType)
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).initItem(item.hideTrend, bgType)
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).initItem(item.hideTrend, bgType)

                // In type "3", all three cells get a bottom border whatever hideTrend is.
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setBorder("bottom")
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).setBorder("bottom")
                holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).setBorder("bottom")

                if (item.rowOddList.size > 0) {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setItemData(item.rowOddList[0])
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).setBgColor(item.rowOddList[0].itemColor)
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd1).itemBg.clickWithTrigger {
                        listener?.onItem(item.rowOddList[0], holder.adapterPosition)
                    }
                }
                if (item.rowOddList.size > 1) {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).setItemData(item.rowOddList[1])
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).setBgColor(item.rowOddList[1].itemColor)
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd2).itemBg.clickWithTrigger {
                        listener?.onItem(item.rowOddList[1], holder.adapterPosition)
                    }
                }
                // Entries past index 2 are never shown. A type "3" row with five odds fills three
                // cells.
                if (item.rowOddList.size > 2) {
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).setItemData(item.rowOddList[2])
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).setBgColor(item.rowOddList[2].itemColor)
                    holder.itemView.findViewById<BetItemBg>(R.id.cusvAllOdd3).itemBg.clickWithTrigger {
                        listener?.onItem(item.rowOddList[2], holder.adapterPosition)
                    }
                }
            }

        }
    }

    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
