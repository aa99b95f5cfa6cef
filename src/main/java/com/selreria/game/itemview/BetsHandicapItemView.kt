/*
 * Draws BetsHandicapBean rows, each holding a nested three-column grid of BetsDiceBean cells,
 * without reading any field of the bound item. The first bind of a holder creates the grid's
 * adapter and fills it with placeholder cells. Later binds of the same holder only redraw that
 * existing list. Row backgrounds alternate by position.
 */
package com.selreria.game.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.game.R
import com.selreria.game.bean.BetsDiceBean
import com.selreria.game.bean.BetsHandicapBean
import com.alberio.muf.plugin.ModuleAnnotation

/**
 *   desc：Bets handicap
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BetsHandicapItemView : ItemViewDelegate<BetsHandicapBean, BetsHandicapItemView.ViewHolder>() {
    /**
     * Context
     */
    private lateinit var context: Context

    /**
     * Initialization
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        val view =
            LayoutInflater.from(context).inflate(R.layout.game_item_bets_handicap, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BetsHandicapBean) {
        //Background
        if (holder.bindingAdapterPosition % 2 == 0) {
            // Even positions are transparent and odd ones white, the reverse order of the
            // bets-details rows.
            holder.itemView.setBackgroundResource(R.color.theme_transparent)
        } else {
            holder.itemView.setBackgroundResource(R.color.theme_colorWhite)
        }

        //Round
        if (holder.itemView.findViewById<RecyclerView>(R.id.rvBetHandicap).adapter == null) {
            // A recycled holder keeps its adapter, so the grid is set up once per holder and every
            // later bind takes the else branch.
            holder.itemView.findViewById<RecyclerView>(R.id.rvBetHandicap).layoutManager =
                GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false)

            val betRoundAdapter = MultiTypeAdapter().apply {
                register(BetsDiceBean::class.java, BetsRoundItemView())
            }
            holder.itemView.findViewById<RecyclerView>(R.id.rvBetHandicap).adapter =
                betRoundAdapter

            val roundData = ArrayList<BetsDiceBean>()
            // Adds 7 - 1 = 6 empty beans, which the 3-span grid lays out as two rows of three.
            repeat(7 - 1) { roundData.add(BetsDiceBean()) }
            betRoundAdapter.items = roundData
            betRoundAdapter.notifyDataSetChanged()
        } else {
            // Refreshes the same six placeholder cells, since no item data is passed to the grid.
            holder.itemView.findViewById<RecyclerView>(R.id.rvBetHandicap).adapter?.notifyDataSetChanged()
        }

    }

    /**
     * A plain holder; the nested grid is found by id on every bind.
     */
    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
