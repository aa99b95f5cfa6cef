/*
 * Shows a live-room betting panel for one lottery game family, split across four play-type tabs.
 * initView reads the arguments, fills tabList and wires the header, the latest-result strip, the
 * coin chip, the balance, the bet button and the overflow menu. initViewModel then adds one tab
 * per tabList entry and observes the view model's game info, current round and last round.
 * Selecting a tab rewrites mGameType and re-inits the view model, whose gameInfo emission rebuilds
 * the bet grids in showItems. tabList is filled in initView and read in initViewModel, so initView
 * has to run first.
 */
package com.selreria.game.reconsitution.v

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.livedata.CrossModuleShowChooseBettingGameDialogLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.game.R
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.bean.enums.CardsStatusEnum
import com.selreria.game.bean.reconsitution.entity.LotteryGameBetItemInfo
import com.selreria.game.bean.reconsitution.entity.LotteryGameInfo
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.feature.game.award.AwardHistoryDialogFragment
import com.selreria.game.feature.game.bet.v.BetConfirmDialogFragment
import com.selreria.game.feature.game.bet.v.ChangeCoinDialogFragment
import com.selreria.game.reconsitution.vm.LotteryGameViewModel
import com.selreria.game.ui.widget.LiveRoomGamePagerStatusView
import com.selreria.game.utils.GameBetUtils
import com.selreria.game.utils.GameTimeUtils
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Panel fragment driven by LotteryGameViewModel, whose LiveData feeds every dynamic part of the
 * layout.
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class YDHongLvLiveFragment : BaseVMFragment<LotteryGameViewModel>() {
    companion object {
        /**
         * The keys written here are the ones initView reads back. A null gameType ends up as ""
         * and a null liveId as "0" there.
         */
        fun newInstance(
            gameType: String?,
            liveId: String?
        ): YDHongLvLiveFragment {
            val fragment = YDHongLvLiveFragment()
            val args = Bundle()
            args.putString("arg_game_type", gameType)
            args.putString("live_uid", liveId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Full game type currently shown. It starts from the arguments and is replaced by the tabList
     * entry of whichever tab is selected. The menu, the latest-result strip and the bet-type icon
     * all read it at the moment they run.
     */
    private var mGameType = ""
    /**
     * Passed as liveUid to BetConfirmDialogFragment when a bet is confirmed.
     */
    var mLiveId = "0"
    /**
     * Suffix taken from the part after the first underscore of the incoming type; for example
     * "x_3" gives "_3". It is appended to each tab's base type so every tab keeps that variant.
     */
    private var gameTypeSuffix = ""
    /**
     * Tab position N maps to tabList[N], so the order of the adds in initView fixes which type
     * each tab selects.
     */
    private val tabList = mutableListOf<String>()
    /**
     * Shared by the latest-result strip; its items are replaced whenever lastRound reports a drawn
     * result.
     */
    private val mLatestPrizeAdapter = MultiTypeAdapter()

    override fun getLayoutId(): Int {
        return R.layout.game_fragment_yd_honglv_live
    }

    override fun viewModel(): Class<LotteryGameViewModel> {
        return LotteryGameViewModel::class.java
    }

    /**
     * Two listeners with different effects: setRetryListener refetches the game info, while
     * setOnRetryListener posts the close request key to the parent instead of reloading.
     */
    override fun createStatusView(context: Context): StatusView = LiveRoomGamePagerStatusView(context).apply {
        setRetryListener {
            mViewModel.getInfo(true)
        }
        setOnRetryListener {
            setFragmentResult("request_key_listener_live_game_close", bundleOf())
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        arguments?.let { bundle ->
            mGameType = bundle.getString("arg_game_type") ?: ""
            mLiveId = bundle.getString("live_uid") ?: "0"
            // The suffix is built once from the initial type and is not recomputed when tabs
            // change mGameType.
            gameTypeSuffix = "_" + mGameType.split("_").getOrNull(1)
        }

        // Only non-special users get the bet-type switch and the close button. The bet-type icon
        // posts true to the cross-module LiveData and dismisses the parent only when that parent
        // is a DialogFragment.
        if (!AppConfigHolder.isSpecialUser()) {
            requireView().findViewById<ImageView>(R.id.ivBetsType).clickWithTrigger {
                CrossModuleShowChooseBettingGameDialogLiveData.getInstance().postValue(true)
                (parentFragment as? DialogFragment)?.dismiss()
            }
            requireView().findViewById<ImageView>(R.id.ivSwitchGame)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivClose)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivClose)
                .clickWithTrigger {
                    setFragmentResult("request_key_listener_live_game_close", bundleOf())
                }
        } else {
            // Special users keep no close button here, and the bottom group is made invisible
            // further down.
            requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvBalance)?.let {
            it.clickWithTrigger {
                RouteNavigator.openTopup(activity)
            }
        }
        ImageLoader.loadCurrencyIcon(requireView().findViewById(R.id.ivCoinIcon))
        ImageLoader.loadWithPlaceholderAndRadius(
            GameBetUtils.getIconUrl(mGameType),
            requireView().findViewById(R.id.ivBetsType),
            R.drawable.common_ic_game_placeholder
        )
        // setup latest prize RecyclerView
        requireView().findViewById<RecyclerView>(R.id.rvLatestPrize)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvLatestPrize)?.layoutManager =
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        for (i in 0 until (requireView().findViewById<RecyclerView>(R.id.rvLatestPrize)?.itemDecorationCount
            ?: 0)) {
            requireView().findViewById<RecyclerView>(R.id.rvLatestPrize)?.removeItemDecorationAt(i)
        }
        // Adds the spacing decoration after the loop above has run, so it comes after any
        // decorations removed there.
        requireView().findViewById<RecyclerView>(R.id.rvLatestPrize)
            ?.addItemDecoration(GameBetUtils.createSpacingDecoration())
        // The strip renders String items, which is what the lastRound observer supplies through
        // getSelectedIconIds.
        GameBetUtils.createCompactResultDelegate(mGameType, "", R.color.theme_colorWhite)
            .let { delegate ->
                mLatestPrizeAdapter.register(String::class.java, delegate)
            }
        requireView().findViewById<RecyclerView>(R.id.rvLatestPrize)?.adapter = mLatestPrizeAdapter
        initCoin()

        if (AppConfigHolder.isSpecialUser()) {
            requireView().findViewById<Group>(R.id.groupBottom).visibility = View.INVISIBLE
        }

        // Cleared first so that running initView again does not append a second set of four types.
        tabList.clear()
        tabList.add(GameTypeEnum.YD_HONG_LV_PARITY.value() + gameTypeSuffix)
        tabList.add(GameTypeEnum.YD_HONG_LV_SAPRE.value() + gameTypeSuffix)
        tabList.add(GameTypeEnum.YD_HONG_LV_BCONE.value() + gameTypeSuffix)
        tabList.add(GameTypeEnum.YD_HONG_LV_EMERD.value() + gameTypeSuffix)

        // Tabs are removed and old listeners dropped before the new listener is attached. The tabs
        // are only added later in initViewModel, so the initial selection reaches this listener.
        requireView().findViewById<TabLayout>(R.id.tabPlayType).removeAllTabs()
        requireView().findViewById<TabLayout>(R.id.tabPlayType).clearOnTabSelectedListeners()
        requireView().findViewById<TabLayout>(R.id.tabPlayType)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        // Switching tabs re-inits the view model for the new type and reloads the
                        // bet-type icon. It uses view? because this can fire while the view is
                        // being torn down.
                        mGameType = tabList[it.position]
                        mViewModel.init(mGameType)
                        ImageLoader.loadWithPlaceholderAndRadius(
                            GameBetUtils.getIconUrl(mGameType),
                            view?.findViewById(R.id.ivBetsType),
                            R.drawable.common_ic_game_placeholder
                        )
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
            })
        requireView().findViewById<AppCompatTextView>(R.id.tvBalance).clickWithTrigger {
            RouteNavigator.openTopup(activity)
        }
        // Rewrites the balance text from the current user value on every emission; a null user
        // leaves the text null.
        UserLiveData.getInstance().observe(this) {
            requireView().findViewById<AppCompatTextView>(R.id.tvBalance).text =
                UserLiveData.getInstance().value?.formatBalance()
        }
        // onBet hands back the game type, the round and the selected items. A successful
        // confirmation clears the selection, so the highlighted cells reset.
        requireView().findViewById<GradientRoundedButton>(R.id.btnBet).clickWithTrigger {
            mViewModel.onBet(activity) { gameType, currentRound, betItemList ->
                val betFragment = BetConfirmDialogFragment(
                    gameType = gameType,
                    round = currentRound,
                    betItemList = betItemList,
                    liveUid = mLiveId,
                    isBlackStyle = true,
                    callback = { success ->
                        if (success) {
                            mViewModel.clearSelection()
                        }
                    }
                )
                betFragment.show(childFragmentManager, "BetConfirmDialogFragment")
            }
        }
        ImageLoader.loadCurrencyIcon(requireView().findViewById(R.id.ivCoinIcon))
        initCoin()
        initMenu()
    }

    /**
     * The menu is an overlay that ivMenu shows. viewCancel and every entry hide it again before
     * acting.
     */
    private fun initMenu() {
        // The bet-record entry is hidden for special users, matching the other restrictions in
        // initView.
        requireView().findViewById<View>(R.id.viewMenu).findViewById<AppCompatTextView>(R.id.tvBetRecord).visibility =
            if (AppConfigHolder.isSpecialUser()) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivMenu)?.let {
            it.clickWithTrigger {
                requireView().findViewById<View>(R.id.viewMenu).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<View>(R.id.viewMenu)?.findViewById<View>(R.id.viewCancel)
            ?.let {
                it.clickWithTrigger {
                    requireView().findViewById<View>(R.id.viewMenu).visibility = View.GONE
                }
            }
        val viewMenu = requireView().findViewById<View>(R.id.viewMenu)
        val tvBetRecord = viewMenu?.findViewById<TextView>(R.id.tvBetRecord)
        val tvAwardHistory = viewMenu?.findViewById<TextView>(R.id.tvAwardHistory)
        val tvPlayRule = viewMenu?.findViewById<TextView>(R.id.tvPlayRule)
        tvBetRecord?.let {
            it.clickWithTrigger {
                requireView().findViewById<View>(R.id.viewMenu).visibility = View.GONE
                // Posts on the activity's fragment manager rather than this fragment's, so a
                // listener registered at the activity level receives the request with the lottery
                // record type.
                activity?.supportFragmentManager?.setFragmentResult(
                    "request_key_listener_show_betting_record", bundleOf(
                        "bundle_key_listener_show_betting_record" to
                                BettingRecordTypeEnum.LOTTERY.value()
                    )
                )
            }
        }
        tvAwardHistory?.let {
            it.clickWithTrigger {
                requireView().findViewById<View>(R.id.viewMenu).visibility = View.GONE
                val awardHistoryDialogFragment =
                    AwardHistoryDialogFragment(mGameType)
                awardHistoryDialogFragment.show(childFragmentManager, "")
            }
        }
        tvPlayRule?.let {
            it.clickWithTrigger {
                requireView().findViewById<View>(R.id.viewMenu).visibility = View.GONE
                // Fetches the rule text for the current type and only then opens it as a rich-text
                // page.
                mViewModel.getExplain(mGameType) {
                    RouteNavigator.openRichTextWithActivity(
                        ResUtils.string(R.string.game_play_rule),
                        it,
                        activity
                    )
                }
            }
        }
    }

    /**
     * Renders the coin chip from the saved coin and opens the coin picker on tap. Colour and
     * background both come from GameBetUtils using the configured coin list, which may be null
     * through the safe calls.
     */
    private fun initCoin() {
        requireView().findViewById<TextView>(R.id.tvCoin).clickWithTrigger {
            val currentCoin = SPHelper.getSelectedCoin(AppContext.application)
            val dialog = ChangeCoinDialogFragment(
                mCoin = currentCoin,
                mIsBlackStyle = false,
                mCallback = object : ChangeCoinDialogFragment.OnCoinChangedListener {
                    override fun onCoinSelected(coin: Long) {
                        // 根据新币种选择对应的字体颜色和背景
                        val textColorRes =
                            GameBetUtils.getDefaultCoinColor(coin, coins = ZodiacOrder.getConfig()?.bet?.coins)
                        val textColor = ResUtils.color(textColorRes)
                        requireView().findViewById<TextView>(R.id.tvCoin).setTextColor(textColor)
                        requireView().findViewById<TextView>(R.id.tvCoin).setBackgroundResource(
                            GameBetUtils.coinIconFor(coin, coins = ZodiacOrder.getConfig()?.bet?.coins)
                        )
                        requireView().findViewById<TextView>(R.id.tvCoin).text =
                            MoneyFormat.formatKMLong(coin)

                        // The view model receives the new coin only after the chip has been
                        // redrawn.
                        mViewModel.onCoinChanged(coin)
                    }
                }
            )
            dialog.show(childFragmentManager, "")
        }
        // Initial render uses the same lookups as the picker callback, so the chip looks the same
        // before and after a change.
        val initialCoin = SPHelper.getSelectedCoin(AppContext.application)
        val textColorRes = GameBetUtils.getDefaultCoinColor(initialCoin, coins = ZodiacOrder.getConfig()?.bet?.coins)
        val textColor = ResUtils.color(textColorRes)

        val coinTextView = requireView().findViewById<TextView>(R.id.tvCoin)
        coinTextView.setTextColor(textColor)
        coinTextView.setBackgroundResource(
            GameBetUtils.coinIconFor(
                initialCoin,
                coins = ZodiacOrder.getConfig()?.bet?.coins
            )
        )
        coinTextView.text = MoneyFormat.formatKMLong(initialCoin)
    }

    /**
     * Only the tab whose value equals mGameType is added as selected. That selection fires the
     * listener from initView, which calls mViewModel.init. If mGameType matches no entry, no tab
     * is selected here.
     */
    override fun initViewModel(vm: LotteryGameViewModel) {
        tabList.forEach { game ->
            requireView().findViewById<TabLayout>(R.id.tabPlayType).apply {
                addTab(newTab().setText(getTabName(game)), mGameType == game)
            }
        }
        // Each gameInfo emission rebuilds all bet grids from scratch.
        vm.gameInfo.observe(this) {
            showItems(it)
        }
        // A locked round shows the stop text. Otherwise it shows the opening text plus the
        // formatted countdown, with a null countdown treated as 0.
        vm.currentRound.observe(this) {
            it?.let {
                if (it.is_locking == true) {
                    view?.findViewById<TextView>(R.id.tvState)
                        ?.text = getString(R.string.game_stop_betting)
                } else {
                    val countdown = it.countdown ?: 0
                    view?.findViewById<TextView>(R.id.tvState)
                        ?.text =
                        "${getString(R.string.game_opening_betting)} ${GameTimeUtils.formatDuration(countdown.toLong())}"
                }
            }
        }
        // Cancelled and waiting draws hide the strip, show a state label and clear the tips. Any
        // other status shows the strip with the last result for the current game type.
        vm.lastRound.observe(this) {
            it?.let {
                if (it.cards_status == CardsStatusEnum.CANCEL_DRAW.value) {
                    requireView().findViewById<TextView>(R.id.tvResultState).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rvLatestPrize).visibility =
                        View.GONE

                    requireView().findViewById<TextView>(R.id.tvResultState).text =
                        ResUtils.string(R.string.game_bet_record_state_cancel)
                    requireView().findViewById<TextView>(R.id.tvTips).text = ""
                } else if (it.cards_status == CardsStatusEnum.WAITING_DRAW.value) {
                    requireView().findViewById<TextView>(R.id.tvResultState).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rvLatestPrize).visibility =
                        View.GONE

                    requireView().findViewById<TextView>(R.id.tvResultState).text =
                        ResUtils.string(R.string.game_in_the_lottery)
                    requireView().findViewById<TextView>(R.id.tvTips).text = ""
                } else {
                    requireView().findViewById<TextView>(R.id.tvResultState).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rvLatestPrize).visibility =
                        View.VISIBLE
                    // When no icon ids come back, the adapter keeps its previous items.
                    GameBetUtils.getSelectedIconIds(
                        mGameType, it.cards_dic?.lastResult(mGameType)
                    ).let {
                        it?.let { iconIds ->
                            mLatestPrizeAdapter.items = iconIds.asList()
                            mLatestPrizeAdapter.notifyDataSetChanged()
                        }
                    }
                    // Tips are joined with "; ", so ["a", "b"] becomes "a; b". A null tip list
                    // leaves the text empty.
                    val tipText = StringBuilder().apply {
                        it.tip?.let { tips ->
                            append(tips.joinToString(separator = "; "))
                        }
                    }
                    requireView().findViewById<TextView>(R.id.tvTips).text = tipText.toString()
                }
            }
        }
    }

    /**
     * The first base type contained in the given game string wins, checked in the order listed. A
     * string containing none of them gets an empty tab label.
     */
    fun getTabName(game: String): String {
        return when {
            game.contains(GameTypeEnum.YD_HONG_LV_PARITY.value()) -> getString(R.string.game_parity)
            game.contains(GameTypeEnum.YD_HONG_LV_SAPRE.value()) -> getString(R.string.game_sapre)
            game.contains(GameTypeEnum.YD_HONG_LV_BCONE.value()) -> getString(R.string.game_bcone)
            game.contains(GameTypeEnum.YD_HONG_LV_EMERD.value()) -> getString(R.string.game_emerd)
            else -> ""
        }
    }

    /**
     * The content is hidden for every error. Codes "9030" and "9029" switch the status view to its
     * unavailable state; every other exception, including other error codes, shows the generic
     * error state.
     */
    override fun onPagerError(e: Exception) {
        super.onPagerError(e)
        requireView().findViewById<ConstraintLayout>(R.id.clContent).visibility = View.GONE
        when (e) {
            is ErrorCodeException -> {
                if (e.code == "9030" || e.code == "9029") {
                    (mStatusView as? LiveRoomGamePagerStatusView)?.showUnavailable()
                    return
                }
            }
        }
        (mStatusView as? LiveRoomGamePagerStatusView)?.showError()
    }

    /**
     * Builds one RecyclerView per odds group inside llContent, in the order of gameInfo.odds.
     * Clicking a cell reports it to the view model and redraws only that cell.
     */
    private fun showItems(gameInfo: LotteryGameInfo) {
        requireView().findViewById<ConstraintLayout>(R.id.clContent).visibility = View.VISIBLE
        requireView().findViewById<LinearLayoutCompat>(R.id.llContent).removeAllViews()
        gameInfo.odds?.forEach { itemInfo ->
            if (itemInfo.key == BetTypeEnum.YD_SE_BO.value) {
                var recyclerView = context?.let {
                    RecyclerView(it).apply {
                        overScrollMode = View.OVER_SCROLL_NEVER
                        // The view is added before layoutParams is read, because a freshly created
                        // RecyclerView has none until addView assigns LinearLayoutCompat params,
                        // and the cast depends on that.
                        requireView().findViewById<LinearLayoutCompat>(R.id.llContent)
                            .addView(this)
                        val lp = layoutParams as LinearLayoutCompat.LayoutParams
                        lp.marginStart = SmartUtil.dp2px(24f)
                        lp.marginEnd = SmartUtil.dp2px(24f)
                        layoutParams = lp
                    }
                } ?: return@forEach
                recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
                val adapter = MultiTypeAdapter().apply {
                    register(
                        LotteryGameBetItemInfo::class.java,
                        YDHongLvBettingItemViewDelegate(
                            width = SmartUtil.dp2px(72f),
                            itemClickListener = { dataInfo, position ->
                                mViewModel.onBetItemClick(dataInfo)
                                notifyItemChanged(position)
                            }
                        )
                    )
                }
                // A group with null items shows an empty grid rather than being skipped.
                adapter.items = itemInfo.items ?: emptyList()
                recyclerView.adapter = adapter
                recyclerView.adapter?.notifyDataSetChanged()
                // Acts as a continue, so this group does not fall through to the 5-column layout
                // below.
                return@forEach
            }
            var recyclerView = context?.let {
                RecyclerView(it).apply {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    requireView().findViewById<LinearLayoutCompat>(R.id.llContent)
                        .addView(this)
                    val lp = layoutParams as LinearLayoutCompat.LayoutParams
                    lp.marginStart = SmartUtil.dp2px(12f)
                    lp.marginEnd = SmartUtil.dp2px(12f)
                    layoutParams = lp
                    // Each cell gets a SmartUtil.dp2px(20f) gap above it, including cells in the first row.
                    addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            outRect.top = SmartUtil.dp2px(20f)
                        }
                    })
                }
            } ?: return@forEach
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 5)
            val adapter = MultiTypeAdapter().apply {
                register(
                    LotteryGameBetItemInfo::class.java,
                    YDHongLvBettingItemViewDelegate(
                        itemClickListener = { dataInfo, position ->
                            mViewModel.onBetItemClick(dataInfo)
                            notifyItemChanged(position)
                        }
                    )
                )
            }
            adapter.items = itemInfo.items ?: emptyList()
            recyclerView.adapter = adapter
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Recomputes view-model state every time the fragment resumes, not only on first creation.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.compute()
    }
}
