/*
 * Reacts to a coin chosen in ChangeCoinDialogFragment by updating either a BetsMainActivity or a
 * LiveBetsFragment. The private constructor holds both targets, but the public constructors set
 * exactly one of them. For that target it stores the coin as mCoin and restyles the tvCoin view.
 * It also saves the coin with SPHelper and writes the coin into every bet item. The last step is
 * compute(), so totals are recalculated from the updated items.
 */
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
 * 接收筹码改变的回调
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class CoinChangeListener private constructor(
    private val activity: BetsMainActivity?,
    private val fragment: LiveBetsFragment?,
    private val coinValues: List<Long>?
) : ChangeCoinDialogFragment.OnCoinChangedListener {

    /**
     * The activity path takes coin colours from the ZodiacOrder config, so no coinValues are
     * needed.
     */
    constructor(activity: BetsMainActivity) : this(activity, null, null)

    /**
     * The fragment path uses coinValues for the text colour.
     */
    constructor(fragment: LiveBetsFragment, coinValues: List<Long>?) : this(null, fragment, coinValues)

    /**
     * Only one of these lets runs, because each public constructor leaves the other target null.
     */
    override fun onCoinSelected(coin: Long) {
        activity?.let { onCoinSelected(it, coin) }
        fragment?.let { onCoinSelected(it, coin) }
    }

    /**
     * mCoin is set first because the colour, icon and text updates below all read it.
     */
    private fun onCoinSelected(activity: BetsMainActivity, selectedCoin: Long) {
        activity.mCoin = selectedCoin
        val coinChips = ZodiacOrder.getConfig()?.bet?.coins
        activity.findViewById<TextView>(R.id.tvCoin)
            .setTextColor(ResUtils.color(GameBetUtils.getDefaultCoinColor(activity.mCoin, coinChips)))
        activity.findViewById<TextView>(R.id.tvCoin)
            .setBackgroundResource(GameBetUtils.coinIconFor(activity.mCoin, ZodiacOrder.getConfig()?.bet?.coins))
        activity.findViewById<TextView>(R.id.tvCoin).text = MoneyFormat.formatKMLong(activity.mCoin)
        SPHelper.saveSelectedCoin(activity, activity.mCoin)

        // Every item in both odds4DList and odds gets the new coin, replacing whatever amount it
        // held.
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
        // compute runs last so it sees the coin already written into every item.
        activity.compute()
    }

    /**
     * If the fragment has no view, the tvCoin updates are skipped, but mCoin and the items are
     * still updated. Saving also needs a context.
     */
    private fun onCoinSelected(fragment: LiveBetsFragment, coin: Long) {
        fragment.mCoin = coin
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
                ZodiacOrder.getConfig()?.bet?.coins
            )
        )

        fragment.view?.findViewById<TextView>(R.id.tvCoin)?.text =
            MoneyFormat.formatKMLong(fragment.mCoin)
        fragment.context?.let { SPHelper.saveSelectedCoin(it, fragment.mCoin) }

        //odds4DList 中的默认筹码也要调整
        fragment.mBetGameInfo?.odds4DList?.let { odds4DList ->
            odds4DList.forEach {
                // Groups with null or empty items are skipped.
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
            // The fragment updates mInfo items rather than odds, unlike the activity path.
            betTypeInfo.items?.forEach { betItemInfo ->
                betItemInfo.coin = fragment.mCoin
            }
        }

        fragment.compute()
    }
}
