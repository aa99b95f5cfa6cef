/*
 * Renders one game-platform account row in a MultiType list, showing the logo, name, formatted
 * balance and two transfer buttons. onBindViewHolder fills the views through bindItemViews and
 * wires the refresh icon, which spins and passes the item's platform to refreshAccount. The
 * transfer-in and transfer-out buttons report to callback with a ScoreAction and the item. Which
 * buttons are enabled depends on is_transfer and on the balance.
 */
package com.selreria.thirdgame

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.thirdgame.GameAccountBean
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.MoneyFormat
import com.selreria.theme.ui.widgets.clickWithTrigger
@com.alberio.muf.plugin.ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
class ExchangePlatformItemView(
    private val callback: (ScoreAction, GameAccountBean) -> Unit,
    val refreshAccount: (String) -> Unit
) : ItemViewDelegate<GameAccountBean, ExchangePlatformItemView.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holds the context from the most recent onCreateViewHolder call.
     */
    private var context: Context? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        return LayoutInflater.from(context)
            .inflate(R.layout.third_game_item_exchange_platform, parent, false)
            .let { ViewHolder(it) }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameAccountBean) {

        bindItemViews(holder, item)

        // Each bind sets a new listener, replacing the one left from the row's previous item. When
        // platform is null, the icon only spins.
        holder.itemView.findViewById<ImageView>(R.id.ivPfBalanceRefresh).clickWithTrigger{
            val shakeAnim = AnimUtil.getRotateAnimation(0f, 360f, 500)
            holder.itemView.findViewById<ImageView>(R.id.ivPfBalanceRefresh).startAnimation(shakeAnim)
            item.platform?.let {
                refreshAccount.invoke(it)
            }
        }

    }

    /**
     * onBindViewHolder never passes noShowName, so the name is always set. If it were true, a
     * recycled row would keep the previous item's name text.
     */
    private fun bindItemViews(holder: ViewHolder, item: GameAccountBean, noShowName: Boolean = false) {

        ImageLoader.loadWithPlaceholderAndRadius(
            item.icon,
            holder.itemView.findViewById(R.id.ivPfLogo),
            R.drawable.theme_shape_button_grey
        )

        if (!noShowName){
            holder.itemView.findViewById<TextView>(R.id.tvPfName).text = item.name
        }

        holder.itemView.findViewById<TextView>(R.id.tvPfBalance).text = MoneyFormat.format(item.balance)
        // is_transfer is compared with the string "1"; any other value, including null, shows the
        // grey style.
        if (item.is_transfer == "1"){
            holder.itemView.findViewById<TextView>(R.id.btnScoreIn).setBackgroundResource(R.drawable.theme_shape_button_blue)
            holder.itemView.findViewById<TextView>(R.id.btnScoreIn).clickWithTrigger{
                callback.invoke(ScoreAction.SCORE_UP, item)
            }
        }else{
            holder.itemView.findViewById<TextView>(R.id.btnScoreIn).setBackgroundResource(R.drawable.theme_shape_bg_cd)
            holder.itemView.findViewById<TextView>(R.id.btnScoreIn).setClickable(false)
        }

        // Transfer-out also needs a positive balance. For example, is_transfer "1" with balance
        // "12.5" gives 12.5 and the pink button, while balance "0" keeps it grey.
        if (item.is_transfer == "1" && (item.balance ?: "").toDoubleOrZero() > 0.0){
            holder.itemView.findViewById<TextView>(R.id.btnScoreOut).setBackgroundResource(R.drawable.theme_shape_button_pink)
            holder.itemView.findViewById<TextView>(R.id.btnScoreOut).clickWithTrigger{
                callback.invoke(ScoreAction.SCORE_DOWN, item)
            }
        }else{
            holder.itemView.findViewById<TextView>(R.id.btnScoreOut).setBackgroundResource(R.drawable.theme_shape_bg_cd)
            holder.itemView.findViewById<TextView>(R.id.btnScoreOut).setClickable(false)
        }
    }

}
