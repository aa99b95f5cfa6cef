/*
 * Shows a live-room betting panel for one game type, built from the game details that
 * GameBetsMainViewModel loads and from websocket updates, which mEventListener handles. Each
 * details emission runs in a fixed order: the header countdown and last result are drawn, the odds
 * lists are tagged with their group key and the current coin, and then the tabs and bet items are
 * rebuilt. Bet items show either in one RecyclerView or, for the all-4D play, as stacked
 * BettingBarView rows. Taps go through onItemClick into mSelectedMap, an insertion-ordered map.
 * compute turns it into the stake and generateBetItemList into the payload handed to
 * BetConfirmDialogFragment. mSelectedMap, mInfo, mBetGameInfo, mCoin and the countdown timer are
 * shared by every handler and are reset on tab change, game switch and successful bet.
 */
package com.selreria.game.feature.game.bet.v

import kotlin.jvm.internal.Ref
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.cache.ImageLoader
import com.selreria.common.livedata.CrossModuleShowChooseBettingGameDialogLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.game.R
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.bet.BetTypeInfo
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.bean.enums.CardsStatusEnum
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.dialog.HeNeiResultDialogFragment
import com.selreria.game.dialog.TaiResultDialogFragment
import com.selreria.game.feature.game.award.AwardHistoryDialogFragment
import com.selreria.game.feature.game.bet.vm.GameBetsMainViewModel
import com.selreria.game.itemview.bet.betting.BettingItemViewDelegate
import com.selreria.game.itemview.bet.betting.items.HangItemViewDelegate
import com.selreria.game.itemview.bet.betting.items.ToToBettingItemViewDelegate
import com.selreria.game.ui.widget.LiveRoomGamePagerStatusView
import com.selreria.game.ui.widget.bet.BettingBarView
import com.selreria.game.ui.widget.support.LiveRoomBettingItemDecoration
import com.selreria.game.utils.GameBetUtils
import com.selreria.game.utils.GameTimeUtils
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.support.SCommonItemDecoration
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.LinkedHashMap

/**
 * Created through newInstance, which puts the game type and live uid into the arguments that
 * initView reads back.
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
open class LiveBetsFragment : BaseVMFragment<GameBetsMainViewModel>() {

    // 倒计时
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Latest game details. On every details emission it is replaced by the whole new object, after
     * the new odds lists have been written onto the previous one. Countdown ticks write into its
     * current_round and special_lock entries, and onBet reads the round back from here.
     */
    var mBetGameInfo: BetGameInfo? = null

    /**
     * Non-4D bet type groups, one per tab in the same order, so a tab position indexes straight
     * into this list.
     */
    var mInfo: List<BetTypeInfo>? = null

    // 直播间ID
    private var liveUid: String = "0"
    /**
     * Empty until initView reads it from the arguments; switchGame overwrites it. It picks the
     * layout, the item delegates and the special plays.
     */
    internal var gameType: String = ""

    // 中奖记录 - adapter
    private val mLatestPrizeAdapter = MultiTypeAdapter()


    // 保存当前的选择记录
    private val mSelectedMap = LinkedHashMap<String, BetItemInfo>()


    /**
     * Re-renders the items of the chosen group by tab index, which also clears the current
     * selection. It then rechecks special locks so the shade matches the new tab.
     */
    private val mOnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                val position = it.position
                mInfo?.let { betTypes ->
                    updateBetItems(betTypes, position)
                }
            }
            // Runs after the items are rebuilt, because a lock match calls doEmpty, which must act
            // on the fresh selection state.
            checkTabLock()
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }
    }

    override fun getLayoutId() = R.layout.game_fragment_live_bets

    /**
     * Retry refetches the game for the current gameType; the other listener behaves as a tap on
     * the close icon.
     */
    override fun createStatusView(context: Context): StatusView {
        return LiveRoomGamePagerStatusView(context).apply {
            setRetryListener {
                mViewModel.getGame(gameType)
            }
            setOnRetryListener {
                this@LiveBetsFragment.view?.findViewById<ImageView>(R.id.ivClose)?.performClick()
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    override fun initViewModel(vm: GameBetsMainViewModel) {
        // The ViewModel is taken from a provider scoped to this fragment, so it lives as long as
        // the fragment.
        mViewModel = ViewModelProvider(this).get(GameBetsMainViewModel::class.java)
        mViewModel.apply {

            // 余额
            UserLiveData.getInstance().observe(this@LiveBetsFragment) {
                // Any change to the user data refreshes the balance text.
                updateBalance()
            }
            // 游戏详情
            betGameInfo.observe(this@LiveBetsFragment) { gameInfo ->
                gameInfo?.run {
                    // The content area stays hidden until the first details arrive.
                    view?.findViewById<ConstraintLayout>(R.id.clContent)!!.visibility = View.VISIBLE
                    // The header is drawn before the odds are processed, so the countdown starts
                    // even when the odds lists are null.
                    showHeader(current_round, last_round)
                    // ----------------- 4D
                    odds4DList?.apply {
                        // Each 4D item inherits its group key as betPlayKey and the current coin.
                        // handle4DItemSelected and the bet payload depend on these.
                        forEach { betTypeInfo -> // 4d
                            betTypeInfo.items?.forEach { betItem ->
                                betItem.betPlayKey = betTypeInfo.key
                                betItem.coin = mCoin
                            }
                        }
                        // The new 4D list is written onto the previous mBetGameInfo on purpose.
                        // initBettingItems below reads mBetGameInfo. On first load gameInfo is held
                        // right away; otherwise mBetGameInfo is replaced at the end of this block.
                        if (this@LiveBetsFragment.mBetGameInfo == null) this@LiveBetsFragment.mBetGameInfo = gameInfo
                        mBetGameInfo?.odds4DList = this
                    }
                    // ----------------- 其他
                    odds?.apply {
                        // The same tagging is done for the regular odds, so each item carries its
                        // group key and coin.
                        forEach { betTypeInfo ->  // 赔率
                            betTypeInfo.items?.forEach { betItem ->
                                betItem.betPlayKey = betTypeInfo.key
                                betItem.coin = mCoin
                            }
                        }
                        // mInfo must be set before initBettingItems, because the tab listener and
                        // is4DPlay index into it.
                        mInfo = this
                        mBetGameInfo?.odds = this
                        mInfo?.run {
                            // Rebuilds all tabs and renders the first one. Every details emission
                            // therefore resets the visible tab and clears the selection.
                            initBettingItems(this)
                        }
                    }
                    // Replaces the held details with the new object. Both odds lists already point
                    // at the tagged lists.
                    this@LiveBetsFragment.mBetGameInfo = gameInfo
                }
            }
        }

        // 游戏详情 websocket 更新
        mViewModel.updateGameInfo.observe(this@LiveBetsFragment) {
            it?.let {
                // Null values are ignored.
                mEventListener.onMessage(it)
            }
        }
        // Loads the game with the gameType that initView read from the arguments.
        getGame()

        // 注册 websocket 监听事件
        WebSocketService.addListener(mEventListener)
    }

    override fun viewModel(): Class<GameBetsMainViewModel> = GameBetsMainViewModel::class.java

    override fun onDestroy() {
        // The timer is cancelled so onTick no longer touches views or mBetGameInfo after
        // destruction.
        mCountDownTimer?.cancel()
        WebSocketService.removeListener(mEventListener)
        super.onDestroy()
    }

    override fun onPagerError(e: Exception) {
        super.onPagerError(e)
        // These two codes get the unavailable state. Any other failure shows the generic error
        // view with its retry.
        if (e is ErrorCodeException && (e.code == "9030" || e.code == "9029")) {
            (mStatusView as? LiveRoomGamePagerStatusView)?.showUnavailable()
            return
        }
        (mStatusView as? LiveRoomGamePagerStatusView)?.showError()
    }


    private fun getGame() {
        mViewModel.getGame(gameType)
    }

    /**
     * The listener holds this fragment. It is registered in initViewModel and removed in
     * onDestroy.
     */
    private var mEventListener = WsMessageListener(this)


    /**
     * In the all-4D play only one item per group may stay selected. Every map entry whose key
     * contains the group key is deselected and dropped, and the 4D bars are redrawn. A null group
     * key matches nothing. The new item is put into the map only after this runs, so it survives
     * the purge.
     */
    private fun handle4DItemSelected(betPlayKey: String?) {
        if (is4DPlay()) {
            // 同一个类型下仅能选择一个
            val cacheKeys = ArrayList<String>()
            // Matching keys are collected first and removed afterwards, so the map is not changed
            // while it is being iterated.
            for (entry in mSelectedMap) {
                if (betPlayKey != null && entry.key.contains(betPlayKey)) {
                    cacheKeys.add(entry.key)
                }
            }
            if (cacheKeys.isNotEmpty()) {
                for (cacheKey in cacheKeys) {
                    mSelectedMap[cacheKey]?.run { isSelected = false }
                    mSelectedMap.remove(cacheKey)
                }
                mBetGameInfo?.odds4DList?.apply {
                    showAllBettingBar(this)
                }
            }
        }
    }

    /**
     * Renders the group at the given tab position. The 4D play uses the scroll container of bars;
     * every other play uses rvBetItems. It always clears mSelectedMap on exit, even when no group
     * is found.
     */
    private fun updateBetItems(betTypes: List<BetTypeInfo>, position: Int) {
        // 显示 4D or 其他  -------------------------------------------------
        if (is4DPlay()) {
            view?.findViewById<NestedScrollView>(R.id.svContent)!!.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rvBetItems)!!.visibility = View.GONE
            // 全包取自4D Info
            mBetGameInfo?.odds4DList?.apply {
                showAllBettingBar(this)
            }
        } else {
            view?.findViewById<NestedScrollView>(R.id.svContent)!!.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.rvBetItems)!!.visibility = View.VISIBLE
        }
        // Out-of-range positions, including -1 when no tab is selected, render nothing.
        val betTypeItem = if (position >= 0 && position <= betTypes.size - 1) betTypes[position] else null
        betTypeItem?.run {
            // A group with null items leaves the list as it was, but the selection is still
            // cleared below.
            val betItems = items ?: return@run
            val count = view?.findViewById<RecyclerView>(R.id.rvBetItems)?.itemDecorationCount ?: 0
            if (count > 0) {
                for (i in 0 until count) {
                    view?.findViewById<RecyclerView>(R.id.rvBetItems)?.removeItemDecorationAt(i)
                }
            }
            // M12、W24、TOTO_36、LIVE_48 左右留出边距
            val gameTypeValue = GameTypeEnum.getGameTypeValue(gameType)
            // Only these four game types get 20dp side margins on the list.
            if (gameTypeValue == GameTypeEnum.M12.value() || gameTypeValue == GameTypeEnum.W24.value()
                || gameTypeValue == GameTypeEnum.TOTO_36.value() || gameTypeValue == GameTypeEnum.LIVE_48.value()
            ) {
                val rvBetItems = view?.findViewById<RecyclerView>(R.id.rvBetItems)
                rvBetItems?.updateLayoutParams<FrameLayout.LayoutParams> {
                    marginStart = SmartUtil.dp2px(20f)
                    marginEnd = SmartUtil.dp2px(20f)
                }
            }
            view?.findViewById<RecyclerView>(R.id.rvBetItems)?.addItemDecoration(
                LiveRoomBettingItemDecoration(
                    gameType,
                    this
                )
            )

            // Span count comes from GameBetUtils for this group key and game type. With no context
            // the layout manager is set to null.
            view?.findViewById<RecyclerView>(R.id.rvBetItems)?.layoutManager =
                context?.let { GameBetUtils.createSpanLayoutManager(it, key, gameType) }
            val adapter = MultiTypeAdapter()
            // Three delegates share BetItemInfo, and the linker below picks one per item.
            adapter.register(BetItemInfo::class.java)
                .to(
                    BettingItemViewDelegate(key ?: "", true) {
                        // 点击的是某一个Item
                        onItemClick(it)
                    },
                    ToToBettingItemViewDelegate(true) {
                        onItemClick(it)
                    },
                    HangItemViewDelegate(true) {
                        onItemClick(it)
                    }).withKotlinClassLinker { _, bean ->
                    if (!((GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.M12.value()) || (GameTypeEnum.getGameTypeValue(
                            gameType
                        ) == GameTypeEnum.W24.value()) || (GameTypeEnum.getGameTypeValue(gameType)
                            == GameTypeEnum.TOTO_36.value())
                        || (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.LIVE_48.value()))
                    ) {
                        // Game types outside the four listed above always use the plain betting
                        // delegate.
                        return@withKotlinClassLinker BettingItemViewDelegate::class
                    }
                    // Within those four types, the listed keys use the row-style delegate and
                    // every other key uses the ToTo delegate.
                    return@withKotlinClassLinker when (bean.key) {
                        "sebo_hong",
                        "weizhi_dierhang",
                        "weizhi_disihang",
                        "weizhi_diyihang",
                        "sebo_hei",
                        "weizhi_disanhang" -> HangItemViewDelegate::class

                        else -> ToToBettingItemViewDelegate::class
                    }
                }
            view?.findViewById<RecyclerView>(R.id.rvBetItems)?.adapter = adapter
            // The adapter shows the group's own items, so selection flags written on them are what
            // the cells display.
            adapter.items = betItems
            adapter.notifyDataSetChanged()
            // Every regular and 4D item is deselected, so the model flags agree with the cleared
            // mSelectedMap.
            betTypes.forEach { betTypeInfo ->  // 赔率
                betTypeInfo.items?.forEach { betItem ->
                    betItem.isSelected = false
                }
            }
            mBetGameInfo?.odds4DList?.forEach { betTypeInfo -> // 4d
                betTypeInfo.items?.forEach { betItem ->
                    betItem.isSelected = false
                }
            }
        }
        // 切换Tap，无论是否join rv，都把缓存清空。4D全包有单独处理selectMap
        mSelectedMap.clear()
    } // end updateBetItems


    /**
     * Rebuilds the play-type tabs from scratch and shows the first group. Callers must set mInfo
     * first, since tab events read it.
     */
    private fun initBettingItems(betTypes: List<BetTypeInfo>) {
        // Tab
        view?.findViewById<TabLayout>(R.id.tabPlayType)?.run {
            // With more than four groups the tabs become scrollable (auto mode) and 48dp tall;
            // otherwise they share the width equally.
            this.tabMode = if (betTypes.size > 4) {
                updateLayoutParams<ConstraintLayout.LayoutParams> {
                    height = SmartUtil.dp2px(48f)
                }
                TabLayout.MODE_AUTO
            } else {
                TabLayout.MODE_FIXED
            }
        }
        // 重置
        view?.findViewById<TabLayout>(R.id.tabPlayType)?.removeAllTabs()
        betTypes.forEach {
            view?.findViewById<TabLayout>(R.id.tabPlayType)?.apply {
                // Each tab is tagged with its group key. onTabLockOfKey and isHeNeiGuoGuanPlay
                // compare lock and play keys against this tag.
                val tab = newTab() ?: return@forEach
                tab.text = GameBetUtils.getLangText(it.key)
                addTab(tab)
                tab.tag = it.key
            }
        }
        // The listener is removed before it is added, so repeated rebuilds leave a single
        // registration.
        view?.findViewById<TabLayout>(R.id.tabPlayType)?.removeOnTabSelectedListener(mOnTabSelectedListener)
        view?.findViewById<TabLayout>(R.id.tabPlayType)?.addOnTabSelectedListener(mOnTabSelectedListener)
        // The first group is rendered explicitly. With no groups the body is left unchanged.
        if (betTypes.isNotEmpty()) {
            updateBetItems(betTypes, 0)
        }
    }

    /**
     * Switches the panel to another game without recreating the fragment. Header, tabs, list and
     * selection are reset, then the new game is fetched.
     */
    fun switchGame(game: String) {
        this.gameType = game
        // Stored in the arguments as well, because initView re-reads gameType from them. Without
        // this the reset below would restore the old game.
        arguments?.putString("arg_game_type", game)
        // Stops the old round's countdown so it cannot overwrite the new header.
        mCountDownTimer?.cancel()
        // 重置view
        initView()
        // header
        view?.findViewById<ImageView>(R.id.ivArrow)!!.visibility = View.GONE
        mLatestPrizeAdapter.items = emptyList()
        mLatestPrizeAdapter.notifyDataSetChanged()
        view?.findViewById<TextView>(R.id.tvState)?.text = ""
        view?.findViewById<TextView>(R.id.tvState)?.setTextColor(ResUtils.color(R.color.theme_colorBtnNormal))
        // body Tap
        view?.findViewById<TabLayout>(R.id.tabPlayType)?.removeAllTabs()
        // body rv
        view?.findViewById<RecyclerView>(R.id.rvBetItems)?.apply {
            // An empty adapter drops the old game's items until the new details arrive.
            val adapter = MultiTypeAdapter()
            this.adapter = adapter
            adapter.items = emptyList()
            adapter.notifyDataSetChanged()
        }
        mSelectedMap.clear()
        getGame()
    }

    /**
     * 显示header
     */
    fun showHeader(currentRound: BetRound?, lastRound: BetRound?) {
        // currentRound
        currentRound?.run {
            // Server countdown in seconds becomes milliseconds for the timer, so 45 gives 45000. A
            // null countdown gives 0, which falls into the locked branch below. Any pending
            // delayed state refresh is cancelled first, and one of the two branches schedules a
            // new one.
            val downTime = (countdown ?: 0).toLong() * 1000
            mViewModel.cancelDelayUpdateGameState()
            // 倒计时
            if (is_locking == false && downTime > 0) {
                // 先取消之前的倒计时
                mCountDownTimer?.cancel()

                // 创建新的倒计时
                mCountDownTimer = object : CountDownTimer(downTime, 1000) {
                    // Ticks about once a second. Whole remaining seconds are written back into
                    // mBetGameInfo, so 44980 ms stores 44. That value is what onBet passes in the
                    // bet round.
                    override fun onTick(millisUntilFinished: Long) {
                        is_locking = false
                        // 更新 betGameInfo 和 currentRound 的countdown
                        mBetGameInfo?.current_round?.countdown = (millisUntilFinished / 1000).toInt()
                        view?.findViewById<TextView>(R.id.tvState)?.text = buildString {
                            append(getString(R.string.game_opening_betting))
                            append(" ")
                            append(GameTimeUtils.formatDuration(millisUntilFinished / 1000))
                        }
                        view?.findViewById<TextView>(R.id.tvState)?.setTextColor(ResUtils.color(R.color.theme_colorBtnNormal))

                        // 更新特殊key的倒计时
                        mBetGameInfo?.special_lock?.apply {
                            // Each special lock counter drops by one per tick. A lock fires once,
                            // on the tick where it reaches exactly 0. Counters that are already
                            // negative are only caught by checkTabLock on a tab change.
                            forEach { lockInfo ->
                                lockInfo.countdown = lockInfo.countdown?.minus(1)
                                val countdown = lockInfo.countdown
                                LogUtils.i("special_lock -> updateCountdown:$countdown")
                                if (countdown != null) {
                                    if (countdown == 0L) {
                                        onTabLockOfKey(lockInfo.keys)
                                    }
                                }
                            }
                        }
                    }

                    // When betting time runs out the round is marked locked, the state text
                    // switches to the highlighted drawing text, and a delayed state refresh is
                    // requested.
                    override fun onFinish() {
                        mViewModel.delayUpdateGameState(this@LiveBetsFragment.gameType)
                        is_locking = true
                        view?.findViewById<TextView>(R.id.tvState)?.text = getString(R.string.game_in_the_lottery)
                        view?.findViewById<TextView>(R.id.tvState)?.setTextColor(ResUtils.color(R.color.theme_textColorHighlight))
                    }
                }.also {
                    it.start()
                }
            } else {
                // A locked round or a zero countdown skips the timer. It shows the stop-betting
                // text and requests the same delayed refresh.
                mViewModel.delayUpdateGameState(this@LiveBetsFragment.gameType)
                is_locking = true
                mCountDownTimer?.cancel()
                view?.findViewById<TextView>(R.id.tvState)?.text = getString(R.string.game_stop_betting)
                view?.findViewById<TextView>(R.id.tvState)?.setTextColor(ResUtils.color(R.color.theme_colorBtnNormal))
            }
        }
        // Cancelled and waiting rounds show a status text in place of the result list and clear
        // the tips. Any other state, including a null last round, shows the formatted results.
        when (lastRound?.cards_status) {
            CardsStatusEnum.CANCEL_DRAW.value -> {
                view?.findViewById<TextView>(R.id.tvResultState)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.ivArrow)!!.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvResultState)?.text = ResUtils.string(R.string.game_bet_record_state_cancel)
                view?.findViewById<TextView>(R.id.tvTips)?.text = ""
            }

            CardsStatusEnum.WAITING_DRAW.value -> {
                view?.findViewById<TextView>(R.id.tvResultState)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.ivArrow)!!.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvResultState)?.text = ResUtils.string(R.string.game_in_the_lottery)
                view?.findViewById<TextView>(R.id.tvTips)?.text = ""
            }

            else -> {
                view?.findViewById<TextView>(R.id.tvResultState)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.visibility = View.VISIBLE

                // Results are picked and formatted per game type. A null array leaves the previous
                // result items in place.
                val arr = lastRound?.cards_dic?.lastResult(this@LiveBetsFragment.gameType)
                val array = GameBetUtils.formatNumberArray(this@LiveBetsFragment.gameType, arr)
                array?.run {
                    val isTai =
                        GameTypeEnum.getGameTypeValue(this@LiveBetsFragment.gameType) == GameTypeEnum.TAI.value()
                    val isHeNei =
                        GameTypeEnum.getGameTypeValue(this@LiveBetsFragment.gameType) == GameTypeEnum.HE_NEI.value()
                    // The arrow is shown only for TAI and HE_NEI. The prize area click checks this
                    // arrow before it opens a result dialog.
                    if (isTai || isHeNei) {
                        view?.findViewById<ImageView>(R.id.ivArrow)!!.visibility = View.VISIBLE
                    }
                    mLatestPrizeAdapter.items = this.toList()
                    mLatestPrizeAdapter.notifyDataSetChanged()
                }
                // Tips are joined with "; ", so ["a","b","c"] becomes "a; b; c". A null tip list
                // gives an empty text.
                val builder = StringBuilder()
                lastRound?.tip?.let { tip ->
                    for (i in 0..tip.size - 1) {
                        builder.append(tip[i])
                        if (i < tip.size - 1) {
                            builder.append(";").append(" ")
                        }
                    }
                }
                view?.findViewById<TextView>(R.id.tvTips)?.text = builder.toString()
            }
        }
    }

    /**
     * True whenever GameBetUtils.getDrawDateText gives different text for the two numbers.
     */
    fun isNewYear(gameNumber: String?, nextRoundGameNumber: String?): Boolean {
        // 两期是否跨年
        val currentUaeYear = GameBetUtils.getDrawDateText(gameNumber)
        val lastUaeYear = GameBetUtils.getDrawDateText(nextRoundGameNumber)
        return currentUaeYear != lastUaeYear
    }

    // --------------------------------------------------------------------------------------------

    internal var mCoin = 2L

    // --------------------------------------------------------------------------------------------


    private fun initView() {
        // Missing arguments give an empty game type and a live uid of "0".
        gameType = arguments?.getString("arg_game_type") ?: ""
        liveUid = arguments?.getString("live_uid") ?: "0"

        // Special users get neither the game chooser on the game icon nor the close icon.
        if (!AppConfigHolder.isSpecialUser()) {
            view?.findViewById<ImageView>(R.id.ivBetsType)?.clickWithTrigger {
                // Asks for the game chooser through the cross-module LiveData, then dismisses the
                // parent when that parent is a DialogFragment.
                CrossModuleShowChooseBettingGameDialogLiveData.getInstance().postValue(true)
                val parentFragment = parentFragment
                if (parentFragment is DialogFragment) {
                    parentFragment.dismiss()
                }
            }
            view?.findViewById<ImageView>(R.id.ivSwitchGame)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.ivClose)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.ivClose)?.clickWithTrigger {
                // Close publishes an empty result under this request key rather than closing
                // anything itself.
                setFragmentResult("request_key_listener_live_game_close", bundleOf())
            }
        } else {
            view?.findViewById<ImageView>(R.id.ivClose)?.visibility = View.GONE
        }
        // menu
        initMenu()

        view?.findViewById<GradientRoundedButton>(R.id.btnBet)?.clickWithTrigger {
            onBet()
        }
        // balance
        view?.findViewById<AppCompatTextView>(R.id.tvBalance)?.clickWithTrigger {
            RouteNavigator.openTopup(activity)
        }
        // game header
        ImageLoader.loadCurrencyIcon(view?.findViewById<ImageView>(R.id.ivCoinIcon))
        val icon = GameBetUtils.getIconUrl(gameType)
        ImageLoader.loadWithPlaceholderAndRadius(icon, view?.findViewById<ImageView>(R.id.ivBetsType), R.drawable.common_ic_game_placeholder)


        view?.findViewById<View>(R.id.prizeClickView)?.apply {
            clickWithTrigger {
                // Opens a result dialog only while the arrow is visible, which is set only for TAI
                // and HE_NEI results. The data comes from the ViewModel's current value, not from
                // mBetGameInfo.
                if (this@LiveBetsFragment.view?.findViewById<ImageView>(R.id.ivArrow)!!.visibility == View.VISIBLE) {
                    mViewModel.betGameInfo.value
                        ?.last_round
                        ?.cards_dic?.run {
                            when (GameTypeEnum.getGameTypeValue(gameType)) {
                                GameTypeEnum.TAI.value() -> {
                                    val fragment = TaiResultDialogFragment.newInstance(this, true)
                                    fragment.show(childFragmentManager, "TaiResultDialogFragment")
                                }

                                GameTypeEnum.HE_NEI.value() -> {
                                    val fragment = HeNeiResultDialogFragment.newInstance(this, true)
                                    fragment.show(childFragmentManager, "HeNeiResultDialogFragment")
                                }
                            }
                        }
                }
            }
        }
        view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // Old decorations are removed before spacing is added, because initView also runs on every
        // switchGame.
        repeat(view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.itemDecorationCount ?: 0) { index ->
            view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.removeItemDecorationAt(index)
        }
        view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.addItemDecoration(
            GameBetUtils.createSpacingDecoration()
        )

        // 中奖结果Delegate，白色背景
        val resultDelegate = GameBetUtils.createCompactResultDelegate(
            gameType,
            "",
            R.color.theme_colorWhite
        )
        // Result strings use a compact delegate built for the current game type with a white
        // background.
        mLatestPrizeAdapter.register(String::class.java, resultDelegate)
        view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.adapter = mLatestPrizeAdapter
        updateBalance()
        initCoin()

        // 如果是特殊用户，隐藏底部区域
        if (AppConfigHolder.isSpecialUser()) {
            // INVISIBLE hides the bottom betting area but keeps its space in the layout.
            view?.findViewById<androidx.constraintlayout.widget.Group>(R.id.groupBottom)!!.visibility = View.INVISIBLE
        }

        // 锁定遮罩消费点击事件，防止穿透
        view?.findViewById<View>(R.id.tvLockShade)?.clickWithTrigger {
            // 消费点击事件，不做任何操作
        }
    }

    private fun initMenu() {
        // 投注记录、开奖结果、玩法说明
        val viewMenu = view?.findViewById<View>(R.id.viewMenu)
        // The bet record entry is hidden for special users, matching the rest of the special-user
        // handling.
        viewMenu!!.findViewById<AppCompatTextView>(R.id.tvBetRecord)
            .visibility = if (AppConfigHolder.isSpecialUser()) View.GONE else View.VISIBLE
        view?.findViewById<ImageView>(R.id.ivMenu)?.clickWithTrigger {
            view?.findViewById<View>(R.id.viewMenu)!!.visibility = View.VISIBLE
        }
        view?.findViewById<View>(R.id.viewMenu)?.findViewById<View>(R.id.viewCancel)
            ?.clickWithTrigger {
                view?.findViewById<View>(R.id.viewMenu)!!.visibility = View.GONE
            }
        val tvBetRecord = view?.findViewById<View>(R.id.viewMenu)?.findViewById<TextView>(R.id.tvBetRecord)
        val tvAwardHistory = view?.findViewById<View>(R.id.viewMenu)?.findViewById<TextView>(R.id.tvAwardHistory)
        val tvPlayRule = view?.findViewById<View>(R.id.viewMenu)?.findViewById<TextView>(R.id.tvPlayRule)

        tvBetRecord?.clickWithTrigger {
            view?.findViewById<View>(R.id.viewMenu)!!.visibility = View.GONE
            // The betting record is requested through the activity's fragment manager with the
            // lottery record type. The menu itself is closed first.
            activity?.supportFragmentManager?.setFragmentResult(
                "request_key_listener_show_betting_record",
                bundleOf(
                    "bundle_key_listener_show_betting_record" to BettingRecordTypeEnum.LOTTERY.value()
                )
            )
        }
        tvAwardHistory?.clickWithTrigger {
            view?.findViewById<View>(R.id.viewMenu)!!.visibility = View.GONE
            AwardHistoryDialogFragment(gameType)
                .show(childFragmentManager, "")
        }
        tvPlayRule?.clickWithTrigger {
            view?.findViewById<View>(R.id.viewMenu)!!.visibility = View.GONE
            // The play rules are fetched for the current game and handed to PlayRuleAction once
            // they arrive.
            mViewModel.getExplain(gameType) {
                PlayRuleAction(this).invoke(it)
            }
        }
    }


    // --------------------------------------------------------------------------------------------

    // 余额
    private fun updateBalance() {
        // A null user sets null text.
        view?.findViewById<AppCompatTextView>(R.id.tvBalance)
            ?.text = UserLiveData.getInstance().value?.formatBalance()
    }

    // --------------------------------------------------------------------------------------------
    // coin
    // --------------------------------------------------------------------------------------------
    private fun initCoin() {
        // use the saved coin
        var initialCoin = context?.let { SPHelper.getSelectedCoin(it) } ?: 0L
        // Configured coin values, also passed to the coin dialog and the styling helpers.
        val coins = ZodiacOrder.getConfig()?.bet?.coins
        // A saved coin of 0 or less, or no context, falls back to the first configured coin. With
        // no config it keeps the current mCoin, which starts at 2. Example: saved 0 and coins [10,
        // 50] give 10.
        if (initialCoin <= 0) {
            // then the first coin of the config, else keep the current one
            initialCoin = if (!coins.isNullOrEmpty()) coins[0] else mCoin
        }

        // update
        mCoin = initialCoin



        // onclick
        view?.findViewById<android.widget.TextView>(R.id.tvCoin)?.clickWithTrigger {
            // The dialog starts from the current coin. Changes are reported to CoinChangeListener
            // together with the config list.
            val currentCoin = mCoin
            val listener = CoinChangeListener(this@LiveBetsFragment, coins)
            val fragment = ChangeCoinDialogFragment(currentCoin, true, listener)
            fragment.show(childFragmentManager, "")
        }

        // 设置初始Coin UI（背景图和文字颜色）
        view?.findViewById<android.widget.TextView>(R.id.tvCoin)
            ?.setBackgroundResource(GameBetUtils.coinIconFor(mCoin, coins))
        view?.findViewById<android.widget.TextView>(R.id.tvCoin)
            ?.setTextColor(resources.getColor(GameBetUtils.getDefaultCoinColor(mCoin, coins)))
        view?.findViewById<android.widget.TextView>(R.id.tvCoin)
            ?.text = MoneyFormat.formatKMLong(mCoin)
    }


    // 处理Tab锁定状态
    private fun onTabLockOfKey(lockKeys: Array<String>?) {
        // Compares the selected tab's tag, which is its group key, with each lock key. On a match
        // the shade is shown and the selection is emptied. Otherwise the shade is hidden. Null
        // keys change nothing.
        val selectedTabTag = view?.findViewById<TabLayout>(R.id.tabPlayType)!!
            .getTabAt(view?.findViewById<TabLayout>(R.id.tabPlayType)!!.selectedTabPosition)?.tag
        lockKeys?.apply {
            var shadeVisibility = View.GONE
            for (lockKey in this) {
                if (selectedTabTag == lockKey) {
                    // 锁定当前的tab
                    shadeVisibility = View.VISIBLE
                    doEmpty()
                    break
                }
            }
            LogUtils.i("special_lock -> current tab tag:$selectedTabTag , visibility:${shadeVisibility == View.VISIBLE}")
            view?.findViewById<TextView>(R.id.tvLockShade)!!.visibility = shadeVisibility
        }
    }

    // 检查Tab的锁定时间状态
    private fun checkTabLock() {
        // Applies every special lock whose counter is already 0 or below. It runs on tab changes,
        // where ticks no longer fire for expired locks.
        LogUtils.i("special_lock -> checkTabLock")
        mBetGameInfo?.special_lock?.apply {
            forEach {
                if (it.countdown != null) {
                    it.countdown?.let { countdown ->
                        LogUtils.i("special_lock -> checkTabLock countdown:$countdown")
                        if (countdown <= 0) {
                            onTabLockOfKey(it.keys)
                        }
                    }
                }
            }
        }
    }

    /**
     * 投注
     */
    // --------------------------------------------------------------------------------------------
    // bet
    // --------------------------------------------------------------------------------------------
    private fun onBet() {
        // 缓存转成 betInfos: list<betItemInfo> ，点击投注，根据当前选择的游戏组装数据，存在betInfos中
        val betInfos = generateBetItemList()

        // check
        val round = mBetGameInfo?.current_round
        // Stake total is the number of stakes times the coin, as compute gets it.
        val totalAmount = compute()
        // A missing user counts as a zero balance in validation.
        val balance = UserLiveData.getInstance().value?.balance ?: 0.0
        // Any failed check stops the bet before a dialog is shown.
        if (!GameBetUtils.validateBet(activity, round, balance, totalAmount, betInfos)) {
            return
        }

        // post
        val currentRound = mBetGameInfo?.current_round ?: return
        // The confirm dialog gets a fresh round holding this game type, the current number, lock
        // flag and the countdown seconds kept current by onTick.
        val betRound = BetRound(gameType, currentRound.number, currentRound.is_locking, currentRound.countdown)
        // Only a successful bet clears the selection; a failed one keeps it for another try.
        val confirm = BetConfirmDialogFragment(gameType, betRound, betInfos, liveUid, isBlackStyle = true) { success ->
            if (success) {
                doEmpty()
            }
        }

        confirm.show(childFragmentManager, "BetConfirmDialogFragment")
    }

    /**
     * Clears every selection: model flags, the map, the 4D bars and the list cells. It is used
     * after a successful bet and when a tab gets locked.
     */
    private fun doEmpty() {
        mSelectedMap.forEach { betItem ->
            betItem.value.isSelected = false
        }
        mSelectedMap.clear()

        // header-4d全包
        mBetGameInfo?.odds4DList?.apply {
            this@LiveBetsFragment.showAllBettingBar(this)
        }
        // body rv
        view?.findViewById<RecyclerView>(R.id.rvBetItems)?.apply {
            // The items are rebound so that cells drop their selected look.
            this.adapter?.notifyDataSetChanged()
        }
        // 更新总金额
        compute()
    }

    /**
     * 组装BetItemInfo，投注用
     */
    private fun generateBetItemList(): ArrayList<BetItemInfo> {
        // Builds the bet payload in one of three shapes. The all-4D play gives one combined item,
        // the HE_NEI pass play gives one combined item, and every other play gives one clone per
        // selection.
        val betInfos = ArrayList<BetItemInfo>()
        if (is4DPlay()) {
            // The combined 4D bet exists only when every 4D group has a selection; otherwise the
            // list stays empty.
            if (isCheckAll4DItem()) {
                // Four slots, one per 4D group, each starting empty. A selected key goes into the
                // slot of the group name it contains.
                val keys = arrayOfNulls<String>(4)
                for (i in keys.indices) {
                    keys[i] = ""
                }
                var model: BetItemInfo? = null
                mSelectedMap.forEach { betItem ->
                    // 组装betInfos
                    if (model == null) {
                        // The first selected item is cloned as the template, so its coin and other
                        // fields carry over to the combined bet.
                        model = betItem.value.clone()
                    }
                    if (betItem.key.contains("4d_qiu1")) {
                        keys[0] = betItem.key.trim()
                    } else if (betItem.key.contains("4d_qiu2")) {
                        keys[1] = betItem.key.trim()
                    } else if (betItem.key.contains("4d_qiu3")) {
                        keys[2] = betItem.key.trim()
                    } else if (betItem.key.contains("4d_qiu4")) {
                        keys[3] = betItem.key.trim()
                    }
                }
                model?.run {
                    var strKey = ""
                    keys.forEachIndexed { index, s ->
                        strKey = strKey + s + if (index == keys.lastIndex) "" else "&"
                    }
                    this.key = strKey
                    // The combined bet uses the 4D odds' play key in place of the item's own group
                    // key.
                    this.betPlayKey = mBetGameInfo?.oddsInfoFor4D?.betPlayKey
                    betInfos.add(this)
                }
            }
        } else if (isHeNeiGuoGuanPlay()) {
            // HE_NEI pass play: the second "_" segment of each selected key is joined with ",".
            // Example: "x_1" and "y_2" give "guoguan-2_1,2".
            val keyS = StringBuilder()
            val model = mSelectedMap.values.firstOrNull()?.clone()
            // 操作组装key
            var i = 0
            mSelectedMap.forEach {
                val key = it.key
                keyS.append(key.split("_").getOrNull(1))
                if (i < mSelectedMap.size - 1) {
                    keyS.append(",")
                }
                i++
            }
            model?.run {
                // Two to four legs get "guoguan-N"; any other count gets an empty prefix. No
                // selection at all means no template, so nothing is added.
                val strType = when (mSelectedMap.size) {
                    2 -> "guoguan-2"
                    3 -> "guoguan-3"
                    4 -> "guoguan-4"
                    else -> ""
                }
                val strKey = buildString {
                    append(strType)
                    append("_")
                    append(keyS)
                }
                this.key = strKey
                betInfos.add(this)
            }
        } else {
            // Insertion order of mSelectedMap sets the payload order. Clones keep the shown items
            // apart from the payload.
            mSelectedMap.forEach {
                betInfos.add(it.value.clone())
            }
        }
        return betInfos
    }


    // --------------------------------------------------------------------------------------------
    // 计算金额
    // --------------------------------------------------------------------------------------------
    fun compute(): Double {
        // Returns the stake only; doEmpty and onItemClick discard the value.
        var totalCoin = 0.0

        var count = 0
        // The all-4D play counts as one stake once every group has a selection, and zero
        // otherwise.
        if (is4DPlay()) {
            count = if (isCheckAll4DItem()) 1 else 0
        } else {
            val isHeNeiGuoGuan = isHeNeiGuoGuanPlay()
            // HE_NEI pass play counts as one stake whatever the number of legs. Other plays count
            // each selection, so 3 selections at coin 2 give 6.0.
            count = if (isHeNeiGuoGuan) {
                1
            } else {
                mSelectedMap.size
            }
        }

        totalCoin = count * mCoin.toDouble()
        return totalCoin
    }


    // --------------------------------------------------------------------------------------------
    // 点击的是某一个Item
    // --------------------------------------------------------------------------------------------
    fun onItemClick(bean: BetItemInfo?) {
        // Selected items are stored under their key and unselected ones removed. In 4D play the
        // same group's earlier pick is dropped first. A null item or key only recomputes.
        val mutuallyExclusiveBetTypeKey = bean?.key
        val betPlayKey = bean?.betPlayKey
        if (mutuallyExclusiveBetTypeKey != null && bean != null) {
            if (bean.isSelected) {
                handle4DItemSelected(betPlayKey)
                mSelectedMap[mutuallyExclusiveBetTypeKey] = bean
            } else {
                mSelectedMap.remove(mutuallyExclusiveBetTypeKey)
            }
        }
        compute()
    }

    private fun is4DPlay(): Boolean {
        // Reads the current tab's group; no tab or no items gives null. Only SONIC4D with a first
        // item key equal to ALL_4D counts as the 4D play.
        val firstItemKey = mInfo?.getOrNull(
            view?.findViewById<TabLayout>(R.id.tabPlayType)!!.selectedTabPosition
        )?.items?.getOrNull(0)?.key
        return GameTypeEnum.SONIC4D.value() == GameTypeEnum.getGameTypeValue(gameType) &&
            firstItemKey == BetTypeEnum.ALL_4D.value
    }


    /**
     * True only when each 4D group key is found inside at least one selected key and there is at
     * least one group. A group with a null key, an empty list or a null list gives false.
     */
    private fun isCheckAll4DItem(): Boolean {
        // odds4DList 中的每一组都有选中项才算选全
        var isClicked = false
        mBetGameInfo?.odds4DList?.forEach { data ->
            val tag = data.key
            var isCur = false
            mSelectedMap.forEach {
                tag?.run {
                    if (it.key.contains(this)) {
                        isCur = true
                    }
                }
            }
            if (!isCur) {
                return false
            } else {
                isClicked = true
            }

        } ?: return isClicked
        return isClicked
    }

    private fun isHeNeiGuoGuanPlay(): Boolean {
        // The pass play is the HE_NEI game with the tab tagged by the GUO_GUAN key.
        val selectedTabTag = view?.findViewById<TabLayout>(R.id.tabPlayType)!!
            .getTabAt(
                view?.findViewById<TabLayout>(R.id.tabPlayType)!!.selectedTabPosition
            )?.tag
        // 过关玩法
        return GameTypeEnum.HE_NEI.value() == GameTypeEnum.getGameTypeValue(gameType) &&
            selectedTabTag == BetTypeEnum.GUO_GUAN.value
    }

    // --------------------------------------------------------------------------------------------
    // 显示4D的所有投注项
    // --------------------------------------------------------------------------------------------


    /**
     * @param infos all4D
     */
    private fun showAllBettingBar(infos: List<BetTypeInfo>) {

        // infos和原来的数据不一致，移除多余的bar
        if (view?.findViewById<ViewGroup>(R.id.ll4dContent)!!.childCount > 0 &&
            view?.findViewById<ViewGroup>(R.id.ll4dContent)!!.childCount > infos.size
        ) {
            // Extra bars are trimmed from the end. With 6 bars and 4 groups, 2 bars are removed
            // starting at index 4.
            val subtraction = view?.findViewById<ViewGroup>(R.id.ll4dContent)!!.childCount - infos.size
            view?.findViewById<LinearLayoutCompat>(R.id.ll4dContent)!!
                .removeViews(view?.findViewById<ViewGroup>(R.id.ll4dContent)!!.childCount - subtraction, subtraction)
        }

        // 复用已有的bar，不够时新建
        for (i in 0 until infos.size) {
            val betTypeInfo = infos[i]
            // Each bar gets its own 10-column grid.
            val layoutManager = GridLayoutManager(context, 10)

            // 设置item 间隔 每行10个item
            val decoration: RecyclerView.ItemDecoration? = getItemDecoration(betTypeInfo, layoutManager)

            val childAt = view?.findViewById<LinearLayoutCompat>(R.id.ll4dContent)!!.getChildAt(i)
            // Existing bars are reused by position. A missing bar is created, styled and appended.
            val bettingBar = if (childAt is BettingBarView) {
                childAt
            } else {
                BettingBarView(this@LiveBetsFragment.requireContext()).apply {
                    setBackgroundColor(Color.TRANSPARENT)
                    titleView.setTextColor(Color.WHITE)
                    titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    titleView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        val marginLR = SmartUtil.dp2px(15f)
                        setMargins(marginLR, 0, marginLR, 0)
                        marginStart = marginLR
                        marginEnd = marginLR
                    }
                    recyclerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        val marginTB = SmartUtil.dp2px(4f)
                        setMargins(0, marginTB, 0, SmartUtil.dp2px(10f))
                        marginStart = 0
                        marginEnd = 0
                    }
                    this@LiveBetsFragment.view?.findViewById<LinearLayoutCompat>(R.id.ll4dContent)!!.addView(this)
                }
            }
            // Groups with a null key keep their bar but get no content.
            betTypeInfo.key?.let {
                showItemBettingBar(bettingBar, betTypeInfo, layoutManager, it, decoration)
            }
        }
    } // end function showAllBettingBar


    /**
     * @param betTypeName 投注玩法 key
     */
    private fun showItemBettingBar(
        bettingBar: BettingBarView?,
        betTypeInfo: BetTypeInfo,
        layoutManager: RecyclerView.LayoutManager,
        betTypeName: String,
        itemDecoration: RecyclerView.ItemDecoration?
    ) {
        // Fills one 4D bar: title, layout, a new adapter and one spacing decoration. A null item
        // list leaves the bar as it was.
        bettingBar?.run {
            GameBetUtils.getBetTypeTitle(betTypeInfo.key, mBetGameInfo?.game_type)?.run { setTitle(this) }
            val betItems = betTypeInfo.items
            if (betItems != null) {
                this.visibility = View.VISIBLE
                this.layoutManager = layoutManager

                // The click handler does the same as onItemClick: it drops same-group picks,
                // stores or removes the item, and recomputes.
                val adapter = MultiTypeAdapter()
                adapter.register(
                    BetItemInfo::class.java,
                    BettingItemViewDelegate(betTypeName, true) { item ->
                        // 点击的是某一个Item
                        val mutuallyExclusiveBetTypeKey = item?.key
                        val betPlayKey = item?.betPlayKey
                        if (mutuallyExclusiveBetTypeKey != null && item != null) {
                            if (item.isSelected) {
                                handle4DItemSelected(betPlayKey)
                                mSelectedMap[mutuallyExclusiveBetTypeKey] = item
                            } else {
                                mSelectedMap.remove(mutuallyExclusiveBetTypeKey)
                            }
                        }
                        compute()
                    }
                )
                this.adapter = adapter

                // All old decorations are removed from index 0 before the new one is added, so
                // rebinding a reused bar never stacks spacing.
                while (recyclerView.itemDecorationCount > 0) recyclerView.removeItemDecorationAt(0)
                if (itemDecoration != null) this@run.addItemDecoration(itemDecoration)
                adapter.items = betItems
                adapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * Column spacing fills the content width. The width is the full screen or half of it, chosen
     * by the activity's requested orientation. With a 1080 px width and 26dp at 78 px, (1080 -
     * 780) / 9 gives 33 px. A group with a null key gets no decoration.
     */
    private fun getItemDecoration(betTypeInfo: BetTypeInfo, layoutManager: GridLayoutManager): RecyclerView.ItemDecoration? {
        return if (betTypeInfo.key != null) {
            val contentWidth = Ref.FloatRef()
            val currentOrientation = activity?.requestedOrientation
            OrientationHelper.runByOrientation(
                currentOrientation,
                ScreenWidthAction(contentWidth),  // 竖屏
                HalfScreenWidthAction(contentWidth, this) // 横屏
            )
            // 计算列间距：内容区域宽度去掉所有item的宽度，再除以列间距数
            val spans = layoutManager.spanCount
            val intervalCount = spans - 1
            val itemWidthSum = SmartUtil.dp2px(26f) * spans
            // A single column would have no gaps, so the guard gives 0 instead of dividing by
            // zero.
            val itemInterval = if (intervalCount > 0) ((contentWidth.element - itemWidthSum) / intervalCount).toInt() else 0
            SCommonItemDecoration.builder()
                .forViewType(0)
                .spacing(
                    itemInterval,
                    SmartUtil.dp2px(10f),
                    false,
                    false
                )
                .commit().build()
        } else {
            null
        }
    }

    companion object {

        /**
         * The argument keys set here are the ones initView reads back. A missing live uid there
         * becomes "0".
         */
        fun newInstance(game: String, liveUid: String): Fragment {
            val fragment = LiveBetsFragment()
            val args = android.os.Bundle()
            args.putString("arg_game_type", game)
            args.putString("live_uid", liveUid)
            fragment.arguments = args
            return fragment
        }
    }
}
