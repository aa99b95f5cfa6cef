/*
 * Shows each GameResult of a multitype RecyclerView list in a BaiJiaLeGameResult view built in
 * code. Binding hands the whole result object to that view's setCardValues.
 */
package com.selreria.game.itemview.bet.result

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.bean.bet.GameResult
import com.selreria.game.ui.widget.game_results.BaiJiaLeGameResult
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BaiJiaLeItemViewDelegate : ItemViewDelegate<GameResult, BaiJiaLeItemViewDelegate.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: GameResult) {
        (holder.itemView as? BaiJiaLeGameResult)?.setCardValues(item)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = BaiJiaLeGameResult(context)
        return ViewHolder(view)
    }

    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
