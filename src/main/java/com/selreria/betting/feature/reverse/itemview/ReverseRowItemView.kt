/*
 * Binds one row of up to three odds cells in a multi-type recycler list. Each bind pushes the
 * constructor's background type into all three ReverseItem cells. It then fills cell n from
 * rowOddList[n] and wires that cell's background so a tap passes the odd and the row's adapter
 * position to the optional OddClickListener. Cells beyond the list's size are made INVISIBLE, so
 * they keep their space and the shown cells stay in fixed columns.
 */
package com.selreria.betting.feature.reverse.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.selreria.betting.OddClickListener
import com.selreria.betting.R
import com.selreria.betting.bean.reverse.ReverseOddItemBean
import com.selreria.betting.bean.reverse.ReverseRowItemBean
import com.selreria.betting.widgets.ReverseItem
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * @Description: 赔率行 ItemView
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ReverseRowItemView(private val mBgType: String = "0", private var itemListener: OddClickListener<ReverseOddItemBean>? = null) : ItemViewDelegate<ReverseRowItemBean, ReverseRowItemView.ViewHolder>() {
    private var context: Context?= null
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.betting_item_reverse_row, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ReverseRowItemBean) {
        holder.itemView.apply {

            // This runs on every bind, so all three cells, shown or hidden, carry mBgType (default
            // "0").
            findViewById<ReverseItem>(R.id.cusvAllOdd1).bgType = mBgType
            findViewById<ReverseItem>(R.id.cusvAllOdd2).bgType = mBgType
            findViewById<ReverseItem>(R.id.cusvAllOdd3).bgType = mBgType

            // For example, a list of two odds shows cells 1 and 2 and hides cell 3, and an empty
            // list hides all three.
            if (item.rowOddList.size > 0) {
                findViewById<ReverseItem>(R.id.cusvAllOdd1).visibility = View.VISIBLE
                findViewById<ReverseItem>(R.id.cusvAllOdd1).setItemData(item.rowOddList[0])
                // rowOddList[0] comes from this bind's item. holder.adapterPosition is read when
                // the click happens, so the reported position follows later moves of the row.
                findViewById<ReverseItem>(R.id.cusvAllOdd1).getItemBg().clickWithTrigger {
                    itemListener?.onOddClick(item.rowOddList[0], holder.adapterPosition)
                }
            } else {
                // INVISIBLE rather than GONE keeps the cell's width, so the remaining cells do not
                // shift.
                findViewById<ReverseItem>(R.id.cusvAllOdd1).visibility = View.INVISIBLE
            }
            if (item.rowOddList.size > 1) {
                findViewById<ReverseItem>(R.id.cusvAllOdd2).visibility = View.VISIBLE
                findViewById<ReverseItem>(R.id.cusvAllOdd2).setItemData(item.rowOddList[1])
                findViewById<ReverseItem>(R.id.cusvAllOdd2).getItemBg().clickWithTrigger {
                    itemListener?.onOddClick(item.rowOddList[1], holder.adapterPosition)
                }
            } else {
                findViewById<ReverseItem>(R.id.cusvAllOdd2).visibility = View.INVISIBLE
            }
            // This is the third and last cell; odds past index 2 are never shown.
            if (item.rowOddList.size > 2) {
                findViewById<ReverseItem>(R.id.cusvAllOdd3).visibility = View.VISIBLE
                findViewById<ReverseItem>(R.id.cusvAllOdd3).setItemData(item.rowOddList[2])
                findViewById<ReverseItem>(R.id.cusvAllOdd3).getItemBg().clickWithTrigger {
                    itemListener?.onOddClick(item.rowOddList[2], holder.adapterPosition)
                }
            } else {
                findViewById<ReverseItem>(R.id.cusvAllOdd3).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Holds only the row view; the cells are found by id on every bind.
     */
    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
