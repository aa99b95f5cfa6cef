package com.selreria.game.feature.game.bet.v

import android.widget.TextView
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.game.R
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.utils.GameBetUtils
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 游戏下注-选择金币后更新金币显示、保存选择并刷新所有下注项的金币
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class CoinChangeListener(
    private val activity: BetsMainActivity,
) : ChangeCoinDialogFragment.OnCoinChangedListener {

    /**
     * The chosen coin becomes the stake on every bet item, replacing any amount previously set on
     * a single item.
     */
    override fun onCoinSelected(selectedCoin: Long) {
        activity.mCoin = selectedCoin
        val coinChips = ZodiacOrder.config?.bet?.coins
        activity.findViewById<TextView>(R.id.tvCoin)
            .setTextColor(ResUtils.color(GameBetUtils.getDefaultCoinColor(activity.mCoin, coinChips)))
        activity.findViewById<TextView>(R.id.tvCoin)
            .setBackgroundResource(GameBetUtils.coinIconFor(activity.mCoin, ZodiacOrder.config?.bet?.coins))
        activity.findViewById<TextView>(R.id.tvCoin).text = MoneyFormat.formatKMLong(activity.mCoin)
        // The pick is stored in preferences as well as on the activity.
        SPHelper.saveSelectedCoin(activity, activity.mCoin)

        // Both the 4D groups and the regular odds groups get the coin. Null groups or item lists
        // are skipped.
        activity.mBetGameInfo?.odds4DList?.forEach { group ->
            group.items?.forEach { item ->
                item.coin = activity.mCoin
            }
        }
        activity.mBetGameInfo?.odds?.forEach { group ->
            group.items?.forEach { item ->
                item.coin = activity.mCoin
            }
        }
        // compute runs last so it sees the new coin on every item.
        activity.compute()
    }
}
