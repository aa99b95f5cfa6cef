/*
 * Binds each selectable coin into a row of a MultiType list: it inflates the row, highlights the
 * selected coin, and picks the icon and text colour from the game's configured coin list. It shows
 * either a formatted amount or a custom label. Clicks go back through the constructor callback
 * with a flag that says whether the coin is the adapter's last item.
 */
package com.selreria.game.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.game.OrderSetting.SelectableCoin
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.utils.GameBetUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class CoinItemView(val onItemClicked: (SelectableCoin, Boolean) -> Unit) :
    ItemViewDelegate<SelectableCoin, CoinItemView.ViewHolder>() {

    //游戏配置的筹码数量列表用于选择筹码icon
    private val coins = ZodiacOrder.getConfig()?.bet?.coins

    override fun onBindViewHolder(holder: ViewHolder, item: SelectableCoin) {
        // Position plus one equals the item count only for the final row; with 5 items, position 4
        // gives true. The value is captured into the click listener at bind time.
        val isLastCoin = holder.adapterPosition + 1 == adapterItems.size
        holder.itemView.setOnClickListener {
            onItemClicked(item, isLastCoin)
        }
        holder.itemView.findViewById<FrameLayout>(R.id.flRoot).run {
            // Passing 0 clears the background, so a recycled row that showed a selected coin loses
            // the highlight; both branches must set it because views are reused.
            setBackgroundResource(if (item.isSelected)R.mipmap.game_ic_selected_coin_bg else 0)
        }

        holder.itemView.findViewById<TextView>(R.id.tvCoin).run{
            //根据coin选择对应筹码图片
            setBackgroundResource(GameBetUtils.coinIconFor(item.coin, coins))
            //同样根据coin 配置筹码颜色
            setTextColor(ResUtils.color(GameBetUtils.getDefaultCoinColor(item.coin, coins)))
        }

        //coin 大于0显示金额，否则显示自定义
        if (item.coin > 0)
            // Only positive amounts are formatted; zero or negative coins fall through to the
            // custom label.
            holder.itemView.findViewById<TextView>(R.id.tvCoin).text = MoneyFormat.formatKMLong(item.coin)
        else
            holder.itemView.findViewById<TextView>(R.id.tvCoin)
                .text = ResUtils.string(R.string.game_custom)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {

        val view = LayoutInflater.from(context)
            .inflate(R.layout.game_layout_selectable_coin_view, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
