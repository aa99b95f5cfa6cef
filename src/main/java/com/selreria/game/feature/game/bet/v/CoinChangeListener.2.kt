package com.selreria.game.feature.game.bet.v

import android.widget.TextView
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.SPHelper
import com.selreria.game.R
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.utils.GameBetUtils
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 接收筹码改变的回调
 * */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class CoinChangeListener(
    private val fragment: LiveBetsFragment,
    private val coinValues: List<Long>
) : ChangeCoinDialogFragment.OnCoinChangedListener {

    /**
     * The chosen coin becomes the default stake for every bet item below, so totals are recomputed
     * at the end.
     */
    override fun onCoinSelected(coin: Long) {
        fragment.mCoin = coin
        // The view lookups are null-safe, so the UI updates are skipped when the fragment has no
        // view.
        fragment.view?.findViewById<TextView>(R.id.tvCoin)?.run {
            setTextColor(
                fragment.resources.getColor(
                    GameBetUtils.getDefaultCoinColor(
                        fragment.mCoin,
                        coinValues
                    )
                )
            )
        }
        fragment.view?.findViewById<TextView>(R.id.tvCoin)?.setBackgroundResource(
            GameBetUtils.coinIconFor(
                fragment.mCoin,
                ZodiacOrder.config?.bet?.coins
            )
        )

        fragment.view?.findViewById<TextView>(R.id.tvCoin)?.text =
            MoneyFormat.formatKMLong(fragment.mCoin)
        // The selected coin is saved only while a context is attached. A detached fragment keeps
        // it in memory only.
        fragment.context?.let { SPHelper.saveSelectedCoin(it, fragment.mCoin) }

        //odds4DList 中的默认筹码也要调整
        fragment.mBetGameInfo?.odds4DList?.let { odds4DList ->
            odds4DList.forEach {
                if (it.items.isNullOrEmpty()) return@forEach
                it.items?.forEach {
                    it.coin = fragment.mCoin
                }
            }
            fragment.mBetGameInfo?.odds4DList = odds4DList
        }

        //mInfo 中的投注项也更换默认筹码
        fragment.mInfo?.forEach { betTypeInfo ->
            if (betTypeInfo.items.isNullOrEmpty()) return@forEach
            betTypeInfo.items?.forEach { betItemInfo ->
                betItemInfo.coin = fragment.mCoin
            }
        }

        // Runs after both lists hold the new coin, so the totals use it.
        fragment.compute()
    }
}
