/*
 * Draws betting chips onto a board game's bet items and sends the user's bets through
 * BoardGameViewModel, leaving each subclass to supply its own views through the abstract getters.
 * createFragment attaches the live room's shared LiveData and then the arguments, which onCreate
 * reads before initViewModel passes them to the view model. Each gameInfo emission that carries a
 * current round restores the user's cached bets. It then either replays real room bets from the
 * shared LiveData or, when the room is on another game, scatters simulated chips and starts a
 * repeating loop of robot chips. Clicks animate a chip from the bottom bar while the view model
 * places the bet, and a doAward emission clears every chip and amount.
 */
package com.selreria.game.reconsitution.boardgame.v

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.game.OrderSetting
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.livedata.EnhanceMutableLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import com.selreria.game.bean.reconsitution.entity.LotteryGameBetItemInfo
import com.selreria.game.bean.reconsitution.entity.LotteryGameCurrentRound
import com.selreria.game.bean.ws.GameDoOrderMsg
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.dialog.AmountInputDialogFragment
import com.selreria.game.itemview.CoinItemView
import com.selreria.game.reconsitution.boardgame.vm.BoardGameViewModel
import com.selreria.game.ui.widget.bet.BoardGameBetItemView
import com.selreria.game.utils.GameBetUtils
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.coroutines.delay

/**
 * 棋牌游戏投注视图基类
 * @see BaiJiaLeLiveBetsFragment
 * @see TouBaoLiveBetsFragment
 * @see SeDieLiveBetsFragment
 */
abstract class BaseBoardGameFragment : BaseVMFragment<BoardGameViewModel>(), View.OnClickListener {

    companion object {
        /**
         * Returns the subclass that matches the game type, with the room LiveData already set, so
         * those references are in place before the fragment's lifecycle reaches initViewModel.
         */
        fun createFragment(
            gameType: String?,
            relationUid: String?,
            relationLiveData: MutableLiveData<Relation>?,
            betInRoomLiveData: EnhanceMutableLiveData<MutableMap<String, MutableList<GameDoOrderMsg.GameFollowContent>>>?
        ): Fragment? {
            // Game types other than the three listed return null, and then no live data or
            // arguments are attached.
            // The room data is handed over by reference rather than through arguments.
            return when (GameTypeEnum.getGameTypeValue(gameType)) {
                GameTypeEnum.BAI_JIA_LE.value() -> BaiJiaLeLiveBetsFragment().apply { observeLiveRoomData(relationLiveData, betInRoomLiveData) }

                GameTypeEnum.TOUBAO.value() -> TouBaoLiveBetsFragment().apply { observeLiveRoomData(relationLiveData, betInRoomLiveData) }

                GameTypeEnum.SE_DIE.value() -> SeDieLiveBetsFragment().apply { observeLiveRoomData(relationLiveData, betInRoomLiveData) }
                else -> null
            }?.apply {
                // These keys are the ones onCreate reads back into mGameType and mLiveId.
                arguments = Bundle().apply {
                    putString("arg_game_type", gameType)
                    putString("live_uid", relationUid)
                }
            }
        }
    }

    //直播间的投注数据
    private var mBetInRoomData: EnhanceMutableLiveData<MutableMap<String, MutableList<GameDoOrderMsg.GameFollowContent>>>? =
        null

    //直播间关联信息，用于判断是否为同一游戏
    private var mLiveRoomRelation: MutableLiveData<Relation>? = null

    //所有已选择的筹码集合
    private val mSelectedCoinViewList: MutableList<View> = mutableListOf()

    //游戏类型
    protected var mGameType: String = ""
    /**
     * Room id taken from the "live_uid" argument and passed to the view model together with
     * mGameType.
     */
    protected var mLiveId: String = ""

    //已展示的注单id，用于去重
    private val mShowedOrderIdMap: MutableMap<String, String> = linkedMapOf()

    //初始化直播间投注历史数据 标志位
    private var mIsInitBetInRoomCoin = true

    //直播间投注数据已在观察、机器人下注已开始 标志位
    private var mIsObservingBetInRoom = false
    /**
     * Guards robot() so that repeated gameInfo emissions never start a second loop.
     */
    private var mIsRobotStarted = false

    /**
     * Subclasses supply the chip list, the chip container, the bet item views and their amount
     * labels, plus the lookups between a view or key and its bet item.
     */
    abstract fun coinRecyclerView(): RecyclerView?
    abstract fun getBetCoinContainer(): ViewGroup
    /**
     * The first element is also used as the view whose post waits for layout before chips are
     * positioned; a null or empty array means no robot or simulated chips.
     */
    abstract fun getArrayBetView(): Array<BoardGameBetItemView>?
    abstract fun getArrayBettingAmountView(): Array<TextView>?
    abstract fun getMatchBetItemKey(v: View?): String?
    abstract fun getMatchBetView(key: String?): BoardGameBetItemView?
    abstract fun getMatchBettingAmountView(key: String?): TextView?
    abstract fun getContentView(): View?

    override fun initViewModel(vm: BoardGameViewModel) {
        // mGameType and mLiveId are already set here because onCreate has read the arguments.
        vm.init(mGameType, mLiveId)
        initCoin()
        // This runs on every gameInfo update, so cached bets are restored and, off the room's
        // game, simulated chips are scattered again each time a round arrives.
        vm.gameInfo.observe(this) {
            it?.current_round?.let {
                getContentView()?.visibility = View.VISIBLE
                showCurrentNumberCacheBetting(it)
                // Real room bets are shown only when the room is playing this same game type and
                // the user is not special; otherwise the round is filled with simulated chips.
                if (mLiveRoomRelation?.value?.type == mGameType && !AppConfigHolder.isSpecialUser()) {
                    // The room observer is registered once; its first callback passes true so that
                    // existing bets are placed without animation, and later callbacks animate the
                    // new ones.
                    if (!mIsObservingBetInRoom) mBetInRoomData?.observe(this@BaseBoardGameFragment) {
                        updateBetInRoomCoins(mIsInitBetInRoomCoin)
                        mIsInitBetInRoomCoin = false
                    }
                    mIsObservingBetInRoom = true
                } else {
                    showSimulateBettingCoin(it)
                }
                // Robot coins start once, with the first round, and the loop's own check skips them
                // while the room is on the same game.
                if (!mIsRobotStarted) {
                    mIsRobotStarted = true
                    robot()
                }
            }
        }
        // An award ends the round, so the chips and amounts on the table are wiped.
        vm.doAward.observe(this) {
            doEmpty()
        }
    }

    /**
     * 机器人下注
     * [每隔1~3秒从屏幕左右边缘飞出一个筹码到随机投注项]
     */

    private fun robot() {
        // Special users get no robot chips at all.
        if (AppConfigHolder.isSpecialUser()) {
            return
        }
        val arrayBetView = getArrayBetView() ?: return
        // Posting onto a bet view waits for layout, so the view sizes read below are no longer
        // zero.
        arrayBetView.getOrNull(0)?.post {
            // launchWhenResumed pauses the loop while the fragment is not resumed and cancels it
            // with the lifecycle, so the endless while loop does not outlive the view.
            lifecycle.coroutineScope.launchWhenResumed {
                // The size is read once; a chip starts at the left or right edge (x of 0 or the
                // width) and at a random height.
                val cacheHeight = view?.height ?: 0;
                val cacheWidth = view?.width ?: 0;
                while (true) {
                    val time = (1L..3L).random()
                    // time is 1, 2 or 3, so the wait is 3000, 1500 or 1000 ms.
                    delay(3000L / time)
                    if (mLiveRoomRelation?.value?.type != mGameType &&
                        mViewModel.currentRound.value?.is_locking == false) {
                        val lotteryRandom = intArrayOf(
                            intArrayOf(0, cacheWidth).random(),
                            (0..cacheHeight).random()
                        )
                        coinMoveToSpace(
                            arrayBetView.random(),
                            makeRobotCoinView(),
                            lotteryRandom
                        )
                    }
                }
            }
        }
    }

    /**
     * 显示当期缓存的投注记录
     */
    private fun showCurrentNumberCacheBetting(
        lotteryGameCurrentRound: LotteryGameCurrentRound,
    ) {
        try {
            val bettingCacheInfo =
                mViewModel.getLastBettingCache() ?: return
            // The cache applies only to the same round number and the same logged-in show_id;
            // anything else is ignored.
            if (bettingCacheInfo.gameNumber == lotteryGameCurrentRound.number) {
                if (bettingCacheInfo.showId ==
                    UserLiveData.getInstance().getValue()?.show_id
                ) {
                    bettingCacheInfo.compatibleBettingList?.let {
                        // The cached amounts are added to whatever the labels already show.
                        updateItemBettingAmount(it)
                    }
                    bettingCacheInfo.compatibleBettingList?.forEach { item ->
                        val matchBetView = getMatchBetView(item.key) ?: return@forEach
                        // The chip's position is chosen after the bet view's layout, because
                        // getAllowTranslationLoc needs its size; a null position leaves the chip
                        // at the container's origin.
                        matchBetView.post {
                            val pair = getAllowTranslationLoc(matchBetView)
                            pair?.let {
                                val (x, y) = pair
                                val coinView = makeCoinView(item.coin)
                                coinView.x = x.toFloat()
                                coinView.y = y.toFloat()
                            }

                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while restoring is only logged, and the round goes on without the cached
            // chips.
            LogUtils.e(e)
        }
    }


    /**
     * 模拟展示当期已有的投注筹码
     * [未锁盘时按本期已过去的时间生成筹码数量]
     */
    private fun showSimulateBettingCoin(lotteryGameCurrentRound: LotteryGameCurrentRound) {
        val arrayBetView = getArrayBetView() ?: return
        arrayBetView.getOrNull(0)?.post {
            // Simulation runs only on an open round with time left.
            if (lotteryGameCurrentRound.is_locking == false &&
                (lotteryGameCurrentRound.countdown ?: 0) > 0
            ) {
                // The number after the first underscore of the game type is read as the round
                // length in minutes, defaulting to 1; for example "x_3" gives 3 minutes, so
                // roundTime is 180 seconds.
                val time = mViewModel.mGameType.split("_").getOrNull(1)?.toIntOrNull() ?: 1
                val roundTime = time * 60;
                // This is one chip for each elapsed `time` seconds: with time 3, roundTime 180 and
                // countdown 120, duration is (180-120)/3 = 20, and the loop below places 21 chips.
                val duration =
                    (roundTime -
                            (lotteryGameCurrentRound.countdown ?: roundTime)) / time;
                // A countdown above roundTime makes duration negative, and then no chips are
                // drawn.
                if (duration >= 0) {
                    for (i in 0..duration) {
                        val nextView = arrayBetView.random()
                        getAllowTranslationLoc(nextView)?.let {
                            val coinView = makeRobotCoinView()
                            coinView.x = it.first.toFloat()
                            coinView.y = it.second.toFloat()
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新直播间投注筹码情况
     * [在已进入直播间的状态而言]
     */
    private fun updateBetInRoomCoins(
        isInitRoom: Boolean,
    ) {
        try {
            // The live currentRound is preferred, with the number from gameInfo as the fallback
            // before it arrives.
            val currentNumber = mViewModel.currentRound.value?.number ?: mViewModel.gameInfo.value?.current_round?.number

            // Only the first entry's game_number is checked; if it differs from the current round,
            // nothing in this game's list is shown.
            val gameNumber = mBetInRoomData?.value?.get(mGameType)?.getOrNull(0)?.order?.game_number
            if (gameNumber == currentNumber) {
                mBetInRoomData?.value?.get(mGameType)?.let {
                    it.forEach { content ->
                        if (content.show_id == UserLiveData.getInstance().getValue()?.show_id &&
                            content.order?.isFollow() != true
                        ) {
                            return@forEach
                        }
                        // The dedupe covers repeated emissions of the same map, so an order is
                        // drawn only once.
                        if (mShowedOrderIdMap.containsKey(content.order?.order_id)) {
                            return@forEach
                        }
                        // The detail text is split on ':' and its first part is taken as the bet
                        // item key.
                        val pair =
                            content.order?.detail?.split(":") ?: return@forEach
                        // The id is marked as shown before the cost and view are checked, so an
                        // entry that fails those checks is not tried again.
                        content.order?.order_id?.let {
                            mShowedOrderIdMap[it] = ""
                        }
                        val betItemKey = pair.getOrNull(0)
                        val betCoin = content.cost?.toLongOrNull() ?: return@forEach
                        val betView = getMatchBetView(betItemKey) ?: return@forEach

                        //自己的跟投注单同步累计投注额
                        if ((content.order?.isFollow() == true) &&
                            (content.show_id == UserLiveData.getInstance().getValue()?.show_id)
                        ) {
                            updateItemBettingAmount(
                                listOf(
                                    LotteryGameBetItemInfo(
                                        betItemKey,
                                        coin = betCoin
                                    )
                                )
                            )
                        }
                        betView.post {
                            // On the first load the chip is placed straight onto the item; after
                            // that it flies in from the left or right screen edge at a random
                            // height.
                            if (isInitRoom) {
                                val pair = getAllowTranslationLoc(betView)
                                pair?.let { lotto ->
                                    val lottoView = makeCoinView(betCoin);
                                    lottoView.x = lotto.first.toFloat()
                                    lottoView.y = lotto.second.toFloat()
                                }
                            } else {
                                val maxY = view?.height ?: 0;
                                val maxX = view?.width ?: 0
                                val lotteryRandom = intArrayOf(
                                    intArrayOf(0, maxX).random(),
                                    (0..maxY).random()
                                )
                                coinMoveToSpace(
                                    betView,
                                    makeCoinView(betCoin),
                                    lotteryRandom
                                )
                            }
                        }
                    }
                }
            }
        } catch (_: Throwable) {

        }
    }

    /**
     * 累加投注项显示的投注额
     */
    private fun updateItemBettingAmount(bettingList: List<LotteryGameBetItemInfo>) {
        bettingList.forEach {
            val matchBettingAmountView = getMatchBettingAmountView(it.key) ?: return@forEach
            val betCoin: Long = matchBettingAmountView.text.toString().toLongOrNull() ?: 0L
            matchBettingAmountView.text = (betCoin + it.coin).toString()
        }
    }

    /**
     * Each coin flagged as selected in the config is pushed to the view model before the list is
     * bound, so the view model starts with the configured chip value.
     */
    private fun initCoin() {
        val selectableCoins =
            ZodiacOrder.getConfig()?.bet?.getSelectableCoinList()
        selectableCoins?.forEach {
            if (it.isSelected) mViewModel.onCoinChanged(it.coin)
        }
        coinRecyclerView()?.adapter = mCoinAdapter
        mCoinAdapter.items = selectableCoins ?: emptyList()
        mCoinAdapter.notifyDataSetChanged()
    }

    /**
     * 筹码适配器定义
     */
    private val mCoinAdapter: MultiTypeAdapter =
        MultiTypeAdapter().apply {
            register(
                OrderSetting.SelectableCoin::class.java,
                CoinItemView({ item, isEdit ->
                    if (isEdit) {
                        var min = 2L;
                        var max: Long = Long.MAX_VALUE
                        ZodiacOrder.getConfig()?.bet?.let {
                            min = it.min_single_chip ?: min
                            max = it.max_single_chip ?: max
                        }
                        val hint = ResUtils.string(R.string.game_modify_chips)
                        val limit = "${MoneyFormat.formatKMLong(min)} - ${MoneyFormat.formatKMLong(max)}"
                        // An amount outside min..max shows a toast and keeps the dialog open; a
                        // valid one replaces the chip value, selects it and closes the dialog.
                        AmountInputDialogFragment.newInstance(hint, limit, callback = { amount, dialog ->
                            if (amount < min) Toaster.show(ResUtils.string(R.string.common_input_correct_amount))
                            else if (amount > max) Toaster.show(ResUtils.string(R.string.common_input_correct_amount))
                            else {
                                item.coin = amount
                                // Inside apply, this is the MultiTypeAdapter being built.
                                updateSelectedCoin(this, item)
                                dialog.dismiss()
                            }
                        }).show(this@BaseBoardGameFragment.childFragmentManager, "")
                    } else {
                        updateSelectedCoin(this, item)
                    }
                })
            )
        }

    /**
     * 筹码选择
     */
    private fun updateSelectedCoin(
        adapter: MultiTypeAdapter,
        item: OrderSetting.SelectableCoin,
    ) {
        // Selection is single-choice: every coin is cleared before the chosen one is marked, and
        // then the whole list is redrawn.
        adapter.items.forEach {
            if (it is OrderSetting.SelectableCoin) {
                it.isSelected = false
            }
        }
        item.isSelected = true
        mViewModel.onCoinChanged(item.coin)
        adapter.notifyDataSetChanged()
    }

    /**
     * 投注项内放置筹码的随机位置
     * [避开投注项中间的文字区域]
     */
    private fun getAllowTranslationLoc(betItemView: View): Pair<Int, Int>? {
        try {
            //偏移2 dp
            val coinTranslation = SmartUtil.dp2px(2f)
            // The coordinates are the item's left and top within its parent, so the result is in
            // that parent's space.
            val parentLoc = betItemView.getLocation();
            val coinWidth = SmartUtil.dp2px(25f)
            val halfWidth = betItemView.width / 2 + parentLoc[0]
            // These are the x values where a 25 dp chip fits inside the item with a 2 dp margin;
            // with density 1, left 100 and width 200, this gives 102..273.
            val accessWidthLeft = (parentLoc[0] + coinTranslation)..(parentLoc[0] + betItemView.width - coinWidth - coinTranslation)
            // This is the central text band, widened by the chip width; in the same example half
            // is 200, so the band is 163..212.
            val accessHorizontalWidth = (halfWidth - SmartUtil.dp2px(12f) - coinWidth)..( halfWidth + SmartUtil.dp2px(12f))
            val allowHorizontalWidth = mutableListOf<IntRange>().apply {
                // The usable range left of the band, shrunk to a single point when the band starts
                // outside the item; the example gives 102..163.
                add(if (accessWidthLeft.start > accessHorizontalWidth.start) (accessWidthLeft.start..accessWidthLeft.start) else (accessWidthLeft.start..accessHorizontalWidth.start))
                // The usable range right of the band, shrunk the same way; the example gives
                // 212..273.
                add(if (accessHorizontalWidth.last > accessWidthLeft.last) (accessWidthLeft.last..accessWidthLeft.last) else (accessHorizontalWidth.last..accessWidthLeft.last))
            }
            val halfHeight = betItemView.height / 2 + parentLoc[1]
            //筹码高度 25dp
            val accessHeightLeft = (parentLoc[1] + coinTranslation)..(parentLoc[1] + betItemView.height - coinWidth - coinTranslation)
            // The vertical text band is ±25 dp around the centre, again widened upward by the chip
            // size.
            val accessVerticalHeight = (halfHeight - SmartUtil.dp2px(25f) - coinWidth)..(halfHeight + SmartUtil.dp2px(25f))
            val allowVerticalHeight = mutableListOf<IntRange>().apply {
                add(if (accessHeightLeft.start > accessVerticalHeight.start) (accessHeightLeft.start..accessHeightLeft.start) else (accessHeightLeft.start..accessVerticalHeight.start))
                add(if (accessVerticalHeight.last > accessHeightLeft.last) (accessHeightLeft.last..accessHeightLeft.last) else (accessVerticalHeight.last..accessHeightLeft.last))
            }
            // One axis is drawn freely at random; if it falls inside that axis's text band, the
            // other axis is drawn only from the side ranges, so the chip stays off the centred
            // text.
            val giveUpRange = (0..1).random()
            if (giveUpRange == 1) {
                val x = accessWidthLeft.random()
                val y = if (x in accessHorizontalWidth) allowVerticalHeight.random()
                    .random() else accessHeightLeft.random()
                return Pair(x, y)
            } else {
                val y = accessHeightLeft.random()
                val x =
                    if (y in accessVerticalHeight) allowHorizontalWidth.random()
                        .random() else accessWidthLeft.random()
                return Pair(x, y)
            }
        } catch (e: java.lang.Exception) {
            // An item too small for a chip gives an empty range, and random() on it throws, so no
            // position is returned.
            return null
        }

    }

    private fun View.getInitCodeLocation(): IntArray {
        // The starting point for the user's own chips is 20 dp to the right of the bottom bar's
        // left edge, at its top.
        return intArrayOf(left + SmartUtil.dp2px(20f), top)
    }

    private fun View.getLocation(): IntArray {
        return intArrayOf(left, top)
    }

    /**
     * The chip is added to the container at once; its look comes from GameBetUtils for this value,
     * and its label is shortened by MoneyFormat.
     */
    private fun makeCoinView(coin: Long): View {
        val coinView = LayoutInflater.from(requireContext())
            .inflate(R.layout.game_layout_coin_view, getBetCoinContainer(), false) as TextView
        coinView.isClickable = false
        getBetCoinContainer().addView(coinView)
        val coins = ZodiacOrder.getConfig()?.bet?.coins
        val background = GameBetUtils.coinIconFor(coin, coins)
        val textColor = ResUtils.color(GameBetUtils.getDefaultCoinColor(coin, coins))
        coinView.text = MoneyFormat.formatKMLong(coin)
        coinView.setTextColor(textColor)
        coinView.setBackgroundResource(background)
        return coinView
    }

    /**
     * 机器人筹码：从配置的前四个面额中随机取一个
     */
    private fun makeRobotCoinView(): View {
        val coinView = LayoutInflater.from(requireContext())
            .inflate(R.layout.game_layout_coin_view, getBetCoinContainer(), false) as TextView
        coinView.isClickable = false
        getBetCoinContainer().addView(coinView)
        val coins = ZodiacOrder.getConfig()?.bet?.coins
        // A missing config, or one with fewer than four coins at the drawn index, falls back to a
        // chip of 2.
        val coin = coins?.getOrNull((0..3).random()) ?: 2L
        val background = GameBetUtils.coinIconFor(coin, coins)
        val textColor = ResUtils.color(GameBetUtils.getDefaultCoinColor(coin, coins))
        // Robot chips show the raw number, unlike makeCoinView, which formats it.
        coinView.text = coin.toString()
        coinView.setTextColor(textColor)
        coinView.setBackgroundResource(background)
        return coinView
    }

    /**
     * 复制筹码动画
     */

    private fun coinMoveToSpace(betItemView: View): View {
        val layoutBottom: View = view?.findViewById<View>(R.id.layoutBottom)!!
        var initStartLoc = layoutBottom.getInitCodeLocation()
        // The chip uses the view model's current coin value and starts at the bottom bar, so the
        // bet flies from the chip area to the item.
        val coinView = makeCoinView(mViewModel.mCoin)
        coinMoveToSpace(betItemView, coinView, initStartLoc)
        return coinView
    }

    private fun coinMoveToSpace(betItemView: View, coinView: View, initStartLoc: IntArray) {
        // An array with fewer than two entries falls back to the chip's own left and top.
        val startLoc = if (initStartLoc.size < 2) {
            coinView.getLocation()
        } else {
            initStartLoc
        }
        // With no valid end point the chip is not animated and stays where it was added.
        val endLoc = getAllowTranslationLoc(betItemView)
        if (endLoc != null) {
            val (endX, endY) = endLoc;
            val set = AnimatorSet()
            // X and Y translations run together in one 500 ms AnimatorSet, from the start point to
            // a random free spot on the item.
            set.play(
                ObjectAnimator.ofFloat(
                    coinView,
                    View.TRANSLATION_X, startLoc[0].toFloat(),
                    endX.toFloat()
                )
            ).with(
                ObjectAnimator.ofFloat(
                    coinView,
                    View.TRANSLATION_Y, startLoc[1].toFloat(),
                    endY.toFloat()
                )
            )
            set.duration = 500
            set.start()
        }
    }

    /**
     * 投注项点击事件
     */
    override fun onClick(v: View?) {
        v?.let {
            // The view model is given three callbacks: onBet creates the flying chip and tracks it
            // as pending; onSuccess adds the bet to the item's label and stops tracking; onFailed
            // stops tracking and removes the chip from its parent.
            mViewModel.onBetItemClick(
                activity, getMatchBetItemKey(it), onBet = {
                    val coinView = coinMoveToSpace(it)
                    mSelectedCoinViewList.add(coinView)
                    coinView
                },
                onSuccess = { coin, betInfo ->
                    betInfo?.let {
                        updateItemBettingAmount(listOf(it))
                    }
                    coin?.let(mSelectedCoinViewList::remove)
                },
                onFailed = {
                    it?.let(mSelectedCoinViewList::remove)
                    (it?.parent as? ViewGroup)?.removeView(it)
                })
        }
    }

    /**
     * 清空方法
     */

    private fun doEmpty() {
        // Amount labels are emptied, and updateItemBettingAmount counts empty text as 0 when it
        // adds the next bet.
        getArrayBettingAmountView()?.forEach {
            it.text = ""
        }
        // Every chip view in flBetCoinContainer is removed, and the pending list is dropped with
        // them.
        this.view?.findViewById<FrameLayout>(R.id.flBetCoinContainer)?.removeAllViews()
        mSelectedCoinViewList.clear()
    }

    /**
     * 设置直播间数据源
     */
    fun observeLiveRoomData(
        liveRoomRelation: MutableLiveData<Relation>?,
        betInRoomData: EnhanceMutableLiveData<MutableMap<String, MutableList<GameDoOrderMsg.GameFollowContent>>>?,
    ) {
        // These references are read in initViewModel's gameInfo observer, so they must be set
        // before that runs, as createFragment does.
        this.mLiveRoomRelation = liveRoomRelation
        this.mBetInRoomData = betInRoomData
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing arguments leave both values as empty strings.
            mGameType = it.getString("arg_game_type").orEmpty()
            mLiveId = it.getString("live_uid").orEmpty()
        }
    }

    override fun viewModel() = BoardGameViewModel::class.java

    /**
     * For subclasses: fills a bet item's name from the text ZodiacOrder looks up for its key, and
     * its odds from the item info.
     */
    protected fun showBetItem(betItemInfo: LotteryGameBetItemInfo, boardGameBetItemView: BoardGameBetItemView) {
        boardGameBetItemView.nameTv?.text = ZodiacOrder.lookupText(betItemInfo.key)
        boardGameBetItemView.oddsTv?.text = betItemInfo.odds
    }
}
