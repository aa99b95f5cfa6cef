/*
 * Shows one betting screen for four related game variants, one per tab, and drives a
 * LotteryGameViewModel from it. initView reads the game-type argument, builds the four tab keys by
 * appending that argument's suffix, and wires the buttons. initViewModel relies on tabList already
 * being filled there: it adds the tabs and observes the view model's LiveData to rebuild the bet
 * grids, the round header and the amount text. Picking a tab re-initialises the view model with
 * that key and publishes the key as a fragment result, while the chosen coin reaches the view
 * model through onCoinChanged.
 */
package com.selreria.game.reconsitution.v

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.selreria.common.app.AppContext
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.game.R
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.bean.reconsitution.entity.LotteryGameBetItemInfo
import com.selreria.game.bean.reconsitution.entity.LotteryGameInfo
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.feature.game.bet.v.BetConfirmDialogFragment
import com.selreria.game.feature.game.bet.v.ChangeCoinDialogFragment
import com.selreria.game.reconsitution.vm.LotteryGameViewModel
import com.selreria.game.utils.GameBetUtils
import com.selreria.game.utils.GameTimeUtils
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.game_fragment_yd_honglv.*

class YDHongLvFragment : BaseVMFragment<LotteryGameViewModel>() {

    // Full key of the game being shown; seeded from the argument, then replaced by the key of
    // whichever tab is selected.
    private var mGameType = ""
    // Underscore plus the second underscore-separated segment of the argument, appended to every
    // enum value in tabList.
    private var gameTypeSuffix = ""
    private val tabList = arrayListOf<String>()

    override fun viewModel(): Class<LotteryGameViewModel> {
        return LotteryGameViewModel::class.java
    }

    // The first containment match wins, so the order of the branches decides the label; a key
    // matching none gets an empty tab label.
    fun getTabName(game: String): String {
        return when {
            game.contains(GameTypeEnum.YD_HONG_LV_PARITY.value()) -> getString(R.string.game_parity)
            game.contains(GameTypeEnum.YD_HONG_LV_SAPRE.value()) -> getString(R.string.game_sapre)
            game.contains(GameTypeEnum.YD_HONG_LV_BCONE.value()) -> getString(R.string.game_bcone)
            game.contains(GameTypeEnum.YD_HONG_LV_EMERD.value()) -> getString(R.string.game_emerd)
            else -> ""
        }
    }

    // Does two things: it wires the coin view to open the picker dialog, then it applies the coin
    // flagged as selected in the config.
    private fun initCoin() {
        tvCoin.clickWithTrigger {
            ChangeCoinDialogFragment(
                SPHelper.getSelectedCoin(AppContext.application),
                false,
                object : ChangeCoinDialogFragment.OnCoinChangedListener {
                    // Restyles the coin view with the colour and icon for the picked coin, then
                    // passes the coin to the view model so later bets use it.
                    override fun onCoinSelected(coin: Long) {
                        val colorRes = GameBetUtils.getDefaultCoinColor(
                            coin,
                            ZodiacOrder.getConfig()?.bet?.coins
                        )
                        tvCoin.setTextColor(ResUtils.color(colorRes))
                        tvCoin.setBackgroundResource(
                            GameBetUtils.coinIconFor(
                                coin,
                                ZodiacOrder.getConfig()?.bet?.coins
                            )
                        )
                        tvCoin.text = MoneyFormat.formatKMLong(coin)
                        mViewModel.onCoinChanged(coin)
                    }

                }
            ).show(childFragmentManager, "")
        }

        // If the config or its bet section is null, nothing is applied and the view model is not
        // told about any coin; if several entries are flagged selected, each is applied in turn
        // and the last one wins.
        val list = ZodiacOrder.getConfig()?.bet?.getSelectableCoinList()
        list?.forEach { select ->
            if (select.isSelected) {
                val coin = select.coin
                mViewModel.onCoinChanged(coin)
                val colorRes = GameBetUtils.getDefaultCoinColor(
                    coin,
                    ZodiacOrder.getConfig()?.bet?.coins
                )
                tvCoin.setTextColor(ResUtils.color(colorRes))
                tvCoin.setBackgroundResource(
                    GameBetUtils.coinIconFor(
                        coin,
                        ZodiacOrder.getConfig()?.bet?.coins
                    )
                )
                tvCoin.text = MoneyFormat.formatKMLong(coin)
            }
        }
    }

    // Rebuilds the content area from scratch, with one grid per odds entry. The YD_SE_BO entry
    // gets 3 columns, 24dp margins and a delegate sized with 72dp. Every other entry gets 5
    // columns, 12dp margins and a 20dp top gap per cell.
    private fun showItems(gameInfo: LotteryGameInfo) {
        llContent.removeAllViews()
        gameInfo.odds?.forEach {
            if (it.key == BetTypeEnum.YD_SE_BO.value) {
                // With no context (fragment detached) the entry is skipped, so no grid is added
                // for it.
                context?.let { context ->
                    val recycleTag = RecyclerView(context).apply {
                        overScrollMode = View.OVER_SCROLL_NEVER
                    }
                    // The view is added before its layoutParams are read, because addView is what
                    // gives it params from llContent; the cast below depends on those being
                    // LinearLayoutCompat params.
                    llContent.addView(recycleTag)
                    (recycleTag.layoutParams as LinearLayoutCompat.LayoutParams).apply {
                        marginStart = SmartUtil.dp2px(24.0f)
                        marginEnd = SmartUtil.dp2px(24.0f)
                    }.run {
                        // Reassigning the mutated params makes the new margins take effect.
                        recycleTag.layoutParams = this
                    }

                    recycleTag.layoutManager = GridLayoutManager(recycleTag.context, 3)
                    val betItemAdapter = MultiTypeAdapter().apply {
                        register(LotteryGameBetItemInfo::class.java,
                            YDHongLvBettingItemViewDelegate(
                                SmartUtil.dp2px(72.0f)
                            ) { item, position ->
                                mViewModel.onBetItemClick(item)
                                // Redraws only the tapped cell so it reflects whatever
                                // onBetItemClick changed, without rebinding the whole grid.
                                notifyItemChanged(position)
                            }
                        )
                    }
                    // A null item list yields an empty grid rather than a missing one.
                    betItemAdapter.items = it.items ?: emptyList()
                    recycleTag.adapter = betItemAdapter
                    recycleTag.adapter?.notifyDataSetChanged()
                }

            } else {
                context?.let { context ->
                    val recycleTag = RecyclerView(context).apply {
                        overScrollMode = View.OVER_SCROLL_NEVER
                    }
                    llContent.addView(recycleTag)
                    (recycleTag.layoutParams as LinearLayoutCompat.LayoutParams).apply {
                        marginStart = SmartUtil.dp2px(12.0f)
                        marginEnd = SmartUtil.dp2px(12.0f)
                    }.run {
                        recycleTag.layoutParams = this
                    }
                    recycleTag.addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            // The offset is applied to every cell, including the first row, so it
                            // also spaces the grid from the one above it.
                            outRect.top = SmartUtil.dp2px(20.0f)
                        }
                    })
                    recycleTag.layoutManager = GridLayoutManager(recycleTag.context, 5)
                    val betItemAdapter = MultiTypeAdapter().apply {
                        register(LotteryGameBetItemInfo::class.java,
                            YDHongLvBettingItemViewDelegate { item, position ->
                                mViewModel.onBetItemClick(item)
                                notifyItemChanged(position)
                            }
                        )
                    }
                    betItemAdapter.items = it.items ?: emptyList()
                    recycleTag.adapter = betItemAdapter
                    recycleTag.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        const val ARG_GAME_TYPE = "arg_game_type"

        /**
         * A null gameType is stored as is; initView turns a missing value into an empty string.
         */
        fun newInstance(gameType: String?): YDHongLvFragment {
            val fragment = YDHongLvFragment()
            val bundle = Bundle()
            bundle.putString(ARG_GAME_TYPE, gameType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.game_fragment_yd_honglv
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // Example: "abc_5_x" splits into [abc, 5, x], so the suffix is "_5". With no
            // underscore, getOrNull(1) is null and the template yields "_null".
            mGameType = it.getString(ARG_GAME_TYPE).orEmpty()
            // 提取尾缀
            gameTypeSuffix = "_${
                mGameType.split("_").getOrNull(1)
            }"

        }
        // Tab positions index this list directly in onTabSelected, so the order here must stay the
        // order the tabs are added in.
        tabList.clear()
        tabList.add(GameTypeEnum.YD_HONG_LV_PARITY.value() + gameTypeSuffix)
        tabList.add(GameTypeEnum.YD_HONG_LV_SAPRE.value() + gameTypeSuffix)
        tabList.add(GameTypeEnum.YD_HONG_LV_BCONE.value() + gameTypeSuffix)
        tabList.add(GameTypeEnum.YD_HONG_LV_EMERD.value() + gameTypeSuffix)

        // Clearing tabs and listeners first keeps a repeated initView from stacking duplicate tabs
        // or listeners.
        tabLayout.removeAllTabs()
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val position = it.position
                    // The tab position is used as the index into tabList, which is why both must
                    // keep the same order.
                    mGameType = tabList[position]
                    mViewModel.init(mGameType)
                    // Tells listeners on this fragment's result key which game is now shown, using
                    // the same ARG_GAME_TYPE key as newInstance.
                    setFragmentResult(
                        "REQUEST_GAME_TYPE_CHANGE", bundleOf(
                            ARG_GAME_TYPE to mGameType
                        )
                    )
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        tvBalance.clickWithTrigger {
            RouteNavigator.openTopup(activity)
        }
        // The observed value is ignored and the current value is re-read; a null user or balance
        // leaves the text null.
        UserLiveData.getInstance().observe(this) {
            tvBalance.text =
                UserLiveData.getInstance().value?.formatBalance()
        }
        ivRandom.setOnClickListener {
            mViewModel.machineSelection()
        }

        ivClear.clickWithTrigger {
            mViewModel.clearSelection()
        }
        // The view model decides whether a bet can go ahead and hands back the game type, round
        // and chosen items; the selection is cleared only when the confirm dialog reports the bet
        // as placed.
        btnBet.clickWithTrigger {
            mViewModel.onBet(activity) { gameType, currentRound, betItemList ->
                BetConfirmDialogFragment(
                    gameType,
                    currentRound,
                    betItemList,
                    callback = { isConfirmBet ->
                        if (isConfirmBet) {
                            mViewModel.clearSelection()
                        }
                    }
                ).show(childFragmentManager, "BetConfirmDialogFragment")
            }
        }
        ImageLoader.loadCurrencyIcon(ivCoinIcon)
    }

    override fun initViewModel(vm: LotteryGameViewModel) {
        initCoin()
        // Passing mGameType == game selects the matching tab, which fires the listener set in
        // initView and so calls mViewModel.init. If no key matches, no tab is selected here and
        // init is not triggered by this loop.
        tabList.forEach { game ->
            tabLayout.addTab(tabLayout.newTab().setText(getTabName(game)), mGameType == game)
        }

        // 观察游戏信息
        vm.gameInfo.observe(this) { gameInfo ->
            showItems(gameInfo)
        }
        // While the round is locking, the header gets both the drawing state and then the
        // stop-betting state. Otherwise it counts down, with a null countdown treated as 0.
        vm.currentRound.observe(this) { betRound ->
            betRound?.let {
                val topLeftLabel = getString(R.string.game_current_round, betRound.number)
                if (betRound.is_locking == true) {
                    // 開獎中
                    headerView.showDrawing(
                        topLeftLabel, getString(R.string.game_in_the_lottery),
                    )

                    headerView.showStopBetting(topLeftLabel, getString(R.string.game_stop_betting_dit))
                } else {
                    // 下注倒數
                    headerView.showCountdown(
                        topLeftLabel,
                        GameTimeUtils.formatDuration((betRound.countdown ?: 0).toLong()),
                    )
                }
            }
        }
        // The label uses the current round's number, which may be null if no current round has
        // arrived yet. The countdown is then reset with a null duration.
        vm.lastRound.observe(this) { round ->
            if (round != null) {
                val currentRound = vm.currentRound.value
                val topLeftLabel = getString(R.string.game_current_round, currentRound?.number)
                headerView.showLastRound(
                    mGameType, getString(R.string.game_last_round, round.number),
                    round.cards_dic,
                    round.number,
                    round.tip,
                    cards_status = round.cards_status
                )

                headerView.showCountdown(topLeftLabel, null)
            }
        }
        vm.bettingAmountText.observe(this) {
            tvBettingAmount.text = it
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the view model recomputes each time the fragment comes back to
        // the foreground.
        mViewModel.compute()
    }

    // Error codes 9029 and 9030 both show the maintenance image with the server's message instead
    // of the default error page; every other error falls through to the base handling.
    override fun onPagerError(e: java.lang.Exception) {
        if (e is ErrorCodeException) {
            if (e.code == "9029") {
                onPagerEmpty(
                    ResUtils.drawable(R.mipmap.game_ic_game_under_maintenance),
                    e.message
                )
                return
            }
        }
        if (e is ErrorCodeException) {
            if (e.code == "9030") {
                onPagerEmpty(
                    ResUtils.drawable(R.mipmap.game_ic_game_under_maintenance),
                    e.message
                )
                return
            }
        }
        super.onPagerError(e)
    }

    override fun createStatusView(context: Context): StatusView {
        return super.createStatusView(context).apply {
            // Retry passes true to getInfo.
            setRetryListener { mViewModel.getInfo(true) }
        }
    }
}
