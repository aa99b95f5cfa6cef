/*
 * Supplies a bet-list row that comes only from its layout. onCreateViewHolder inflates the row and
 * keeps the context. onBindViewHolder does not read the BetsDiceBean, so every row of this type
 * looks the same.
 */
package com.selreria.game.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R
import com.selreria.game.bean.BetsDiceBean

class BetsRoundItemView : ItemViewDelegate<BetsDiceBean, BetsRoundItemView.ViewHolder>() {

    private var context: Context? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The view is inflated with attachToRoot false, so the RecyclerView attaches it later.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        val view = LayoutInflater.from(context)
            .inflate(R.layout.game_item_bets_round, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BetsDiceBean) {
        // Nothing to bind for this item.
    }
}
