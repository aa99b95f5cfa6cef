/*
 * Drives a live-room betting panel for a dice game. The view model loads the game info, and the
 * observer in initViewModel fills five bet areas with name and odds, starts the round countdown
 * through showHeader, and restores or simulates coins. A tap on an area passes a chain of checks
 * before onBet flies a coin view from the bottom bar and submits the bet. All coin views are
 * children of flBetCoinContainer, and per-area totals are plain numbers kept in label text;
 * doEmpty wipes both when onDoAward reports a draw. observeLiveRoomData must be called before the
 * game info arrives, because the observer reads the room relation to choose between room coins and
 * simulated coins.
 */
package com.selreria.game.reconsitution.boardgame.v

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.game.OrderSetting
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.livedata.EnhanceMutableLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.MessageListener
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.bean.enums.CardsStatusEnum
import com.selreria.game.bean.ws.GameDoOrderMsg
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.dialog.AmountInputDialogFragment
import com.selreria.game.feature.game.award.AwardHistoryDialogFragment
import com.selreria.game.feature.game.bet.vm.GameBetsMainViewModel
import com.selreria.game.itemview.CoinItemView
import com.selreria.game.itemview.bet.result.KuaiSanItemViewDelegate
import com.selreria.game.ui.widget.LiveRoomGamePagerStatusView
import com.selreria.game.ui.widget.bet.DiceBoxView
import com.selreria.game.utils.GameBetUtils
import com.selreria.game.utils.GameTimeUtils
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

/**
 * 骰宝(Toubao)游戏界面组件，管理下注、开奖动画、房间投注数据同步等核心交互功能
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class TouBaoLiveBetsFragment : BaseVMFragment<GameBetsMainViewModel>(), View.OnClickListener {

    companion object {
    }

    // 当前游戏的状态、盘口赔率、开奖结果等综合配置信息
    var mBetGameInfo: BetGameInfo? = null
    /**
     * Maps a game type to the room's follow entries. Only the list under gameType is read, and its
     * first entry's game_number decides whether the list belongs to the current round. It is
     * observed only when the room relation type equals gameType.
     */
    private var mBetInRoomData: EnhanceMutableLiveData<MutableMap<String, MutableList<GameDoOrderMsg.GameFollowContent>>>? = null
    // 展示当前可供选择下注的具体区域选项列表
    private var mBetItemInfoList: List<BetItemInfo>? = null
    // 控制封盘前开盘阶段的倒计时更新计时器
    private var mCountDownTimer: CountDownTimer? = null
    // 当前主播直播间的房间状态与游戏绑定数据监听源
    private var mLiveRoomRelation: MutableLiveData<Relation>? = null
    // 与当前展示游戏绑定的主播直播间 UID
    private var liveUid: String = "0"
    // 当前加载展示界面所绑定的骰宝具体子游戏类型
    var gameType = ""
    // 最近一期开奖结果的展示适配器
    private val mLatestPrizeAdapter = MultiTypeAdapter()
    // 开奖结果区的展示适配器
    private val mResultPrizeAdapter = MultiTypeAdapter()

    // 记录屏幕界面中已经动画放飞至投注区域的筹码实体控件列表
    private var mSelectedCoinViewList: MutableList<View> = mutableListOf()

    // 玩家当前选中的下注面额，初始默认值为 2
    private var mCoin: Long = 2L

    // 已展示登记的跟投订单 ID 哈希缓存，避免重复对同一订单进行飞投标动画
    private val mShowedOrderIdMap: MutableMap<String, String> = mutableMapOf()

    // 是否为进入房间后第一次拉取的跟投列表（若是第一次则采取静默摆放，不进行缓慢放飞动画）
    private var mIsInitBetInRoomCoin: Boolean = true

    // 模拟下注循环是否已启动
    private var mIsRobotStarted: Boolean = false

    // 已摆放过模拟筹码的期号
    private var mSimulatedRoundNumber: Any? = null

    // 可选择面额的筹码列表适配器
    private val mCoinAdapter = MultiTypeAdapter().apply {
        // The callback gets the tapped coin and whether the tap was in edit mode. A plain tap
        // changes the selected denomination, and an edit tap opens the amount dialog with the
        // configured bounds.
        register(OrderSetting.SelectableCoin::class.java, CoinItemView { clickedItem, isEdit ->
            if (!isEdit) {
                // 普通面额按钮点击，切单选态
                updateSelectedCoin(this, clickedItem)
            } else {
                // 读取单个筹码的面额上下限配置
                val min = Ref.LongRef().apply { element = 2L }
                // Each bound keeps its default of 2 or Long.MAX_VALUE unless the bet config
                // supplies a non-null min_single_chip or max_single_chip. The same Ref holders go
                // to the dialog callback, together with the hint text built from them.
                val max = Ref.LongRef().apply { element = Long.MAX_VALUE }
                ZodiacOrder.getConfig()?.bet?.let {
                    min.element = it.min_single_chip ?: min.element
                    max.element = it.max_single_chip ?: max.element
                }

                // 唤出弹框提示玩家输入自定义面额
                AmountInputDialogFragment.newInstance(
                    title = ResUtils.string(R.string.game_modify_chips),
                    hint = "${MoneyFormat.formatKMLong(min.element)} - ${MoneyFormat.formatKMLong(max.element)}",
                    callback = AmountInputCallback(min, max, clickedItem, this@TouBaoLiveBetsFragment, this@apply)
                ).show(childFragmentManager, "")
            }
        })
    }

    // 五个下注区域上显示已下注金额的文本控件
    private val mBettingAmountViewList: Array<TextView?> by lazy {
        // The array is built on first access and then cached, so it must not be read before the
        // fragment view exists. Otherwise it would hold nulls that clearItemBettingAmount
        // dereferences with !!.
        arrayOf<TextView?>(
            findViewById(R.id.tvBigBettingAmount),       // 大
            findViewById(R.id.tvSmallBettingAmount),     // 小
            findViewById(R.id.tvSingleBettingAmount),    // 单
            findViewById(R.id.tvDoubleBettingAmount),    // 双
            findViewById(R.id.tvWeiTouBettingAmount)     // 围骰
        )
    }

    // 接收 WebSocket 推送消息的监听
    private var mEventListener: BetEventListener = BetEventListener(this)

    /**
     * 从底部操作区生成当前面额的筹码并飞向目标下注区域。
     * @param targetView 目标下注区域
     * @return 生成的筹码视图
     */
    private fun coinMoveToSpace(targetView: View): View {
        // The bottom bar must exist (!!). makeCoinView already adds the coin to flBetCoinContainer
        // at mCoin's face value, so it is on screen before the flight starts. The returned view
        // lets onBet remove it again if the bet fails.
        val bottomView = findViewById<View>(R.id.clBottom)!!
        val initLocCode = getInitCodeLocation(bottomView)
        val coin = makeCoinView(mCoin)
        coinMoveToSpace(targetView, coin, initLocCode)
        return coin
    }

    /**
     * 筹码飞行起点：底部操作区左上角向右偏移 20dp
     * @param view 底部的下注操作区
     */
    private fun getInitCodeLocation(view: View): IntArray = intArrayOf(
        view.left + SmartUtil.dp2px(20.0f),
        view.top
    )

    /**
     * 获取控件基础坐标
     * @param view 目标
     */
    private fun getLocation(view: View): IntArray = intArrayOf(view.left, view.top)

    /**
     * 在目标下注区域内随机取一个筹码落点，避开区域中间的文字部分。
     */
    private fun getAllowTranslationLoc(view: View): Pair<Int, Int> {
        // Picks a random landing point inside the area's left/top box. It stays 2dp off the edges
        // and pulls the right and bottom limits in by a further 25dp. Because left and top are 0
        // before layout, callers run this after a post on the view. The area must exceed 25dp plus
        // both margins in each direction, otherwise a limit range is empty and random() throws.
        val marginPx = SmartUtil.dp2px(2.0f)
        val loc = getLocation(view)
        val offset = SmartUtil.dp2px(25.0f)
        val xCenter = loc[0] + (view.width / 2)
        val limitXRange = (loc[0] + marginPx)..(loc[0] + view.width - offset - marginPx)
        // The band to avoid runs from 12dp plus 25dp left of centre to 12dp right of it. Example
        // with 1dp = 1px, left 0 and width 100: limits 2..73, band 13..62.
        val canNotWalkXRange = xCenter - SmartUtil.dp2px(12.0f) - offset..xCenter + SmartUtil.dp2px(12.0f)

        // These are the two x ranges outside the band. When the band starts before the limit, the
        // left range collapses to the single limit value. In the example they are 2..13 and
        // 62..73.
        val toCoinXRangeArr = listOf(
            if (limitXRange.first > canNotWalkXRange.first) limitXRange.first..limitXRange.first else limitXRange.first..canNotWalkXRange.first,
            if (canNotWalkXRange.last > limitXRange.last) limitXRange.last..limitXRange.last else canNotWalkXRange.last..limitXRange.last
        )

        val yCenter = loc[1] + (view.height / 2)
        val limitYRange = (loc[1] + marginPx)..(loc[1] + view.height - offset - marginPx)
        // Vertically the band runs from 25dp plus 25dp above centre to 25dp below it. With top 0
        // and height 100 that is 0..75, against limits of 2..73.
        val canNotWalkYRange = yCenter - SmartUtil.dp2px(25.0f) - offset..yCenter + SmartUtil.dp2px(25.0f)

        // With that band wider than the limits, both side ranges collapse to 2..2 and 73..73. A
        // coin whose x falls in the horizontal band then lands on the top or bottom limit line.
        val toCoinYRangeArr = listOf(
            if (limitYRange.first > canNotWalkYRange.first) limitYRange.first..limitYRange.first else limitYRange.first..canNotWalkYRange.first,
            if (canNotWalkYRange.last > limitYRange.last) limitYRange.last..limitYRange.last else canNotWalkYRange.last..limitYRange.last,
        )

        // 随机决定先取 x 还是先取 y，另一个坐标落在中间区域时改从两侧的区间取
        return if ((0..1).random() == 1) {
            val x = limitXRange.random()
            // Only when x lands in the horizontal band is y restricted to the two side ranges;
            // otherwise any y within the limits is allowed.
            val y = if (x in canNotWalkXRange) toCoinYRangeArr.random().random() else limitYRange.random()
            x to y
        } else {
            val y = limitYRange.random()
            // Mirror case: y is drawn first, and x is pushed sideways only when y falls in the
            // vertical band.
            val x = if (y in canNotWalkYRange) toCoinXRangeArr.random().random() else limitXRange.random()
            x to y
        }
    }

    /**
     * 清空各区域的下注金额和已放置的筹码。
     */
    private fun doEmpty() {
        // Clears the labels first, then removes every coin view, including coins of bets whose
        // result has not come back. The pending list is cleared too, so later remove calls in
        // onBet find nothing.
        clearItemBettingAmount()
        findViewById<FrameLayout>(R.id.flBetCoinContainer)?.run {
            removeAllViews()
        }
        mSelectedCoinViewList.clear()
    }

    /**
     * Start and end values are written as translationX/Y, so they are offsets from the coin's
     * laid-out position in the container rather than screen coordinates. No listener runs when the
     * 500 ms animation ends.
     */
    private fun coinMoveToSpace(targetView: View, coinView: View, initStartVal: IntArray) {
        // 起点坐标不完整时使用筹码自身的位置
        val initLoc = if (initStartVal.size >= 2) initStartVal else getLocation(coinView)
        val toLoc = getAllowTranslationLoc(targetView) // 目标投注筹码位置
        val toX = toLoc.first
        val toY = toLoc.second
        // 筹码从起点平移到目标落点
        val animatorSet = AnimatorSet()
        animatorSet.play(ObjectAnimator.ofFloat(coinView, View.TRANSLATION_X, initLoc[0].toFloat(), toX.toFloat())).with(ObjectAnimator.ofFloat(coinView, View.TRANSLATION_Y, initLoc[1].toFloat(), toY.toFloat()))
        animatorSet.duration = 500
        animatorSet.start()
    }

    /**
     * 清空各下注区域显示的已下注金额。
     */
    private fun clearItemBettingAmount() {
        // Every entry must be non-null here. An empty string is what updateItemBettingAmount later
        // reads back as 0.
        mBettingAmountViewList.forEach {
            it!!.text = ""
        }
    }

    // 校验通过后飞出筹码并提交下注
    private fun onBet(betItemInfo: BetItemInfo, targetView: View) {
        // GameBetUtils.validateBet checks the current round, the user's balance (0.0 when unknown)
        // and this item's coin. Only on success is a coin flown and kept in mSelectedCoinViewList
        // while the request is pending.
        val betItemArr = listOf(betItemInfo)
        if (GameBetUtils.validateBet(activity, mBetGameInfo?.current_round, UserLiveData.getInstance().value?.balance ?: 0.0, betItemInfo.coin, betItemArr)) {
            val view = coinMoveToSpace(targetView)
            mSelectedCoinViewList.add(view)

            // 下注详情，格式为 key:coin;
            val betStr = buildString {
                // Builds one key:coin; segment per item. With one item of key zonghe_da and coin
                // 100, the string is zonghe_da:100;
                betItemArr.forEach {
                    append(it.key)
                    append(":")
                    append(it.coin)
                    append(";")
                }
            }
            // The request goes out only when the current round has a number, and its callback
            // decides what happens to the flown coin.
            mBetGameInfo?.current_round?.number?.let { number ->
                mViewModel.bet(liveUid, gameType, "zonghe", number, betStr, 1, betItemArr) { isSucceed ->
                    if (isSucceed) {
                        // 下注成功：累加下注金额并缓存本期下注
                        updateItemBettingAmount(betItemArr)
                        // On success the coin stays on the board and only leaves the pending list.
                        // The label total grows by the item's coin, and the bet is cached under
                        // the game type and round number so showCurrentNumberCacheBetting can
                        // restore it.
                        mSelectedCoinViewList.remove(view)
                        mViewModel.saveLastBettingCache(betItemArr, gameType, number)
                    } else {
                        // 下注失败：移除飞出的筹码
                        val parent = view.parent
                        (parent as? ViewGroup)?.removeView(view)
                        // On failure the coin is detached from its parent, so nothing of the
                        // failed bet stays visible.
                        mSelectedCoinViewList.remove(view)
                    }
                }
            }
        }
    }

    /**
     * 点击下注区域：校验主播身份、封盘状态、余额和单注上限后下注。
     */
    private fun onBetItemClick(v: View) {
        // Maps each area view to its bet key. getBetItemViewByKey holds the reverse mapping, and
        // both must change together.
        val betItemKey = when (v.id) {
            R.id.tvBig -> "zonghe_da"
            R.id.tvSmall -> "zonghe_xiao"
            R.id.tvSingle -> "zonghe_dan"
            R.id.tvDouble -> "zonghe_shuang"
            R.id.tvWeiTou -> "zonghe_weitou"
            else -> null
        }

        // Checks run in a fixed order and the first failure wins: anchors are refused, then a
        // locked round, then a balance below the coin, then a coin above max_bet_amount (unlimited
        // when unset). Example: a balance of 50 and a coin of 100 show the insufficient-balance
        // dialog even if the coin also exceeds the maximum. A key with no loaded item does
        // nothing.
        getBetItemInfo(betItemKey)?.let {
            val betAmount = it.coin
            val maxCoin = ZodiacOrder.getConfig()?.bet?.max_bet_amount ?: Long.MAX_VALUE
            if (UserLiveData.getInstance().value?.type == UserTypeEnum.ANCHOR.value()) {
                Toaster.show(context?.getString(R.string.game_anchors_may_not_place_bets))
            } else if (mBetGameInfo?.current_round?.is_locking == true) {
                Toaster.show(context?.getString(R.string.game_stop_betting))
            } else if ((UserLiveData.getInstance().value?.balance ?: 0.0) < betAmount) {
                GameBetUtils.showInsufficientBalanceDialog(activity)
            } else if (betAmount > maxCoin) {
                Toaster.show(context?.getString(R.string.game_exceed_the_maximum_amount, "$maxCoin"))
            } else {
                // 一切校验规则都通过的放行项
                onBet(it, v)
            }
        }
    }

    /**
     * 按 key 查找下注项，有多个时取最后一个。
     */
    private fun getBetItemInfo(key: String?): BetItemInfo? = mBetItemInfoList?.lastOrNull { it.key == key }

    /**
     * 按下注项 key 找到对应的下注区域控件。
     */
    private fun getBetItemViewByKey(key: String?): View? {
        // Used to find the area for cached bets, room orders and winning keys. Unknown or null
        // keys give null, and every caller treats that as a skip.
        return when (key) {
            "zonghe_da" -> findViewById<View>(R.id.tvBig)
            "zonghe_xiao" -> findViewById<View>(R.id.tvSmall)
            "zonghe_dan" -> findViewById<View>(R.id.tvSingle)
            "zonghe_shuang" -> findViewById<View>(R.id.tvDouble)
            "zonghe_weitou" -> findViewById<View>(R.id.tvWeiTou)
            else -> null
        }
    }

    // 开奖后清空本期筹码，更新上一期结果并播放中奖区域动画，然后切换到下一期
    fun onDoAward(betWSNoticeData: BetWSNoticeData, animTotalDuration: Long) {
        // Clears the board before writing the draw result into last_round, so the win flicker runs
        // on empty areas. Each win_key flickers its own area.
        doEmpty()
        mBetGameInfo?.last_round?.apply {
            number = betWSNoticeData.game_number
            tip = betWSNoticeData.tip
            cards_dic = betWSNoticeData.cards_dic
            cards_status = betWSNoticeData.cards_status
            win_key = betWSNoticeData.win_key
            win_key?.forEach { winKey ->
                betItemDrawAnim(winKey)
            }
        }
        // 下一期倒计时需扣除开奖动画占用的时间
        mBetGameInfo?.current_round?.apply {
            // The toast shows only when current_round exists, and before the round number is
            // replaced.
            Toaster.show(getString(R.string.game_the_number_of_phases_has_changed, betWSNoticeData.next_round_game_number))
            number = betWSNoticeData.next_round_game_number
            // The notice is changed in place, with the animation's whole seconds subtracted.
            // Example: a 60 s countdown and 8500 ms of animation give 60 − 8 = 52; a null
            // countdown gives −8.
            betWSNoticeData.next_round_countdown = (betWSNoticeData.next_round_countdown ?: 0) - (animTotalDuration / 1000).toInt()
            // A non-positive result is stored as 0, which makes showHeader lock the round at once
            // and request the delayed state update.
            countdown = if ((betWSNoticeData.next_round_countdown ?: 0) > 0) betWSNoticeData.next_round_countdown else 0
            is_locking = false
        }

        // showHeader restarts the countdown for the new round and redraws the last result from the
        // fields just copied.
        showHeader(mBetGameInfo?.current_round, mBetGameInfo?.last_round)
    }

    // 定时模拟其他玩家下注，在下注区投放随机筹码
    private fun robot() {
        // The flag is set before the loop launches, so later betGameInfo emissions do not start a
        // second loop. Special users never get one.
        if (!AppConfigHolder.isSpecialUser() && !mIsRobotStarted) {
            mIsRobotStarted = true
            // Posting to tvBig waits for layout, so the fragment view's width and height read
            // below are measured values.
            findViewById<TextView>(R.id.tvBig)!!.post {
                lifecycle.coroutineScope.launchWhenResumed {
                    val arrBetView = arrayOf<TextView?>(findViewById(R.id.tvBig),
                        findViewById(R.id.tvSmall),
                        findViewById(R.id.tvSingle),
                        findViewById(R.id.tvDouble),
                        findViewById(R.id.tvWeiTou))
                    val mMaxY = view?.height ?: 0
                    val mMaxX = view?.width ?: 0
                    // The pause is 3000 ms divided by 1, 2 or 3, giving 3000, 1500 or 1000 ms.
                    delay(3000 / (1L..3L).random())
                    while (true) {
                        // A coin is thrown only when the room relation type differs from gameType
                        // and the round is explicitly open. A null is_locking throws none.
                        if (mLiveRoomRelation?.value?.type != gameType && mBetGameInfo?.current_round?.is_locking == false) {
                            // The start x is either 0 or the view width, so coins enter from the
                            // left or right edge at a random height. Both sizes were read once,
                            // when the loop started.
                            val randomLoc = intArrayOf(intArrayOf(0, mMaxX).random(), (0..mMaxY).random())
                            coinMoveToSpace(arrBetView.random()!!, makeRobotCoinView(), randomLoc)
                        }
                        delay(3000 / (1L..3L).random())
                    }
                }
            }
        }
    }

    /**
     * 生成指定面额的筹码视图并加入筹码容器，背景和文字颜色按面额区分。
     * @param coin 筹码面额
     */
    private fun makeCoinView(coin: Long): View {
        // The coin is added to the container at once, so callers only position or animate it.
        // Background and text colour come from the configured coin list for this face value, and
        // the text uses formatKMLong.
        val ivCoin = LayoutInflater.from(context).inflate(R.layout.game_layout_coin_view, findViewById<FrameLayout>(R.id.flBetCoinContainer), false) as TextView
        ivCoin.isClickable = false
        findViewById<FrameLayout>(R.id.flBetCoinContainer)!!.addView(ivCoin)
        val coins = ZodiacOrder.getConfig()?.bet?.coins
        val coinIconRes = GameBetUtils.coinIconFor(coin, coins)
        val coinColor = ResUtils.color(GameBetUtils.getDefaultCoinColor(coin, coins))
        ivCoin.text = MoneyFormat.formatKMLong(coin)
        ivCoin.setTextColor(coinColor)
        ivCoin.setBackgroundResource(coinIconRes)
        return ivCoin
    }

    // 生成模拟下注用的筹码视图，面额取配置中前四档之一
    private fun makeRobotCoinView(): View {
        // The face value is a random one of the first four configured coins, falling back to 2
        // when the list is missing or shorter than the drawn index. Unlike makeCoinView, the text
        // is the raw number, and requireContext throws if the fragment is detached.
        val ivCoin = LayoutInflater.from(requireContext()).inflate(R.layout.game_layout_coin_view, findViewById<FrameLayout>(R.id.flBetCoinContainer), false) as TextView
        ivCoin.isClickable = false
        findViewById<FrameLayout>(R.id.flBetCoinContainer)!!.addView(ivCoin)
        val coins = ZodiacOrder.getConfig()?.bet?.coins
        val mockCoin = coins?.getOrNull((0..3).random()) ?: 2L
        val coinIconRes = GameBetUtils.coinIconFor(mockCoin, coins)
        val coinColor = ResUtils.color(GameBetUtils.getDefaultCoinColor(mockCoin, coins))
        ivCoin.text = mockCoin.toString()
        ivCoin.setTextColor(coinColor)
        ivCoin.setBackgroundResource(coinIconRes)
        return ivCoin
    }

    /**
     * Returns null whenever the fragment view does not exist, so every !! on its result requires
     * the view to be created.
     */
    private fun <T : View> findViewById(@IdRes id: Int): T? {
        return this.view?.findViewById(id)
    }

    /**
     * 传入直播间关联的游戏和房间内的下注数据
     */
    fun observeLiveRoomData(liveRoomRelation: MutableLiveData<Relation>?, betInRoomData: EnhanceMutableLiveData<MutableMap<String, MutableList<GameDoOrderMsg.GameFollowContent>>>?) {
        // Only stores the sources. They are read in the betGameInfo observer, so this must be
        // called before the game info arrives to take effect there.
        mLiveRoomRelation = liveRoomRelation
        mBetInRoomData = betInRoomData
    }

    override fun getLayoutId() = R.layout.game_dialog_toubao_live_bets

    /**
     * Reads gameType (empty when the argument is missing) and liveUid ("0" when missing) first,
     * since the menu and later loads use them. It then wires the menu, balance, bet areas, result
     * lists and coin bar.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        gameType = arguments?.getString("arg_game_type").orEmpty()
        liveUid = arguments?.getString("live_uid") ?: "0"
        initMenu()
        findViewById<AppCompatTextView>(R.id.tvBalance)?.clickWithTrigger { RouteNavigator.openTopup(activity) }
        ImageLoader.loadCurrencyIcon(findViewById<ImageView>(R.id.ivCoinIcon))
        findViewById<RecyclerView>(R.id.rvLatestPrize)?.setHasFixedSize(true)

        // 五个下注区域的点击
        findViewById<TextView>(R.id.tvBig)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvSmall)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvSingle)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvDouble)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvWeiTou)?.setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rvLatestPrize)?.apply {
            layoutManager = LinearLayoutManager(this@TouBaoLiveBetsFragment.context, LinearLayoutManager.HORIZONTAL, false)
        }
        findViewById<RecyclerView>(R.id.rvLatestPrize)?.apply {
            (0 until itemDecorationCount).forEach { i ->
                removeItemDecorationAt(i)
            }
        }
        findViewById<RecyclerView>(R.id.rvResult)?.apply {
            (0 until itemDecorationCount).forEach { i ->
                removeItemDecorationAt(i)
            }
        }
        findViewById<RecyclerView>(R.id.rvLatestPrize)?.addItemDecoration(LatestPrizeItemDecoration())
        findViewById<RecyclerView>(R.id.rvResult)?.addItemDecoration(ResultItemDecoration())
        // Both adapters render String items with the same delegate, sized 18dp for the
        // latest-result strip and 30dp for the result list.
        mLatestPrizeAdapter.register(String::class.java, KuaiSanItemViewDelegate(SmartUtil.dp2px(18f)))
        mResultPrizeAdapter.register(String::class.java, KuaiSanItemViewDelegate(SmartUtil.dp2px(30f)))
        findViewById<RecyclerView>(R.id.rvLatestPrize)?.adapter = mLatestPrizeAdapter
        findViewById<RecyclerView>(R.id.rvResult)?.adapter = mResultPrizeAdapter

        updateBalance()

        initCoin()

        // INVISIBLE rather than GONE keeps the bottom bar's space in the layout while hiding its
        // controls.
        if (AppConfigHolder.isSpecialUser()) {
            findViewById<ConstraintLayout>(R.id.clBottom)!!.visibility = View.INVISIBLE
        }
    }

    override fun createStatusView(context: Context): StatusView {
        // One retry listener reloads the game for gameType, while the other forwards to the close
        // button's click.
        return LiveRoomGamePagerStatusView(context).apply {
            setRetryListener {
                mViewModel.getGame(gameType)
            }
            setOnRetryListener {
                this@TouBaoLiveBetsFragment.findViewById<ImageView>(R.id.ivClose)?.performClick()
            }
        }
    }

    private fun getGame() {
        mViewModel.getGame(gameType)
    }

    /**
     * 绑定 ViewModel，监听余额、游戏信息和游戏状态推送，并注册 WebSocket 监听
     */
    override fun initViewModel(vm: GameBetsMainViewModel) {
        // Observers are registered before getGame is called, so the loaded result reaches them.
        // The WebSocket listener is added last.
        mViewModel = ViewModelProvider(this).get(GameBetsMainViewModel::class.java)
        // Any change to the user value redraws the balance label.
        UserLiveData.getInstance().observe(this) {
            updateBalance()
        }
        // A null emission is ignored, leaving the board as it was.
        mViewModel.betGameInfo.observe(this) { betGameInfo ->
            if (betGameInfo != null) {
                // The content area is shown only once game info arrives.
                findViewById<ConstraintLayout>(R.id.clContent)!!.visibility = View.VISIBLE
                showHeader(betGameInfo.current_round, betGameInfo.last_round)
                // 以第一种玩法的下注项填充各下注区域的文字和赔率
                betGameInfo.odds?.let { odds ->
                    val betTypeInfo = odds.getOrNull(0)
                    // Only the first play type in odds is used. Its items become mBetItemInfoList,
                    // and each is stamped with that type's key and the current coin so a tap can
                    // bet at once.
                    val oddItemList = betTypeInfo?.items
                    mBetItemInfoList = oddItemList
                    oddItemList?.forEach { info ->
                        info.betPlayKey = betTypeInfo?.key
                        info.coin = mCoin
                        // Keys outside the five leave no view, so their text is not set.
                        when (info.key) {
                            "zonghe_da" -> {
                                findViewById<TextView>(R.id.tvBig)!!
                            }

                            "zonghe_xiao" -> {
                                findViewById<TextView>(R.id.tvSmall)!!
                            }

                            "zonghe_shuang" -> {
                                findViewById<TextView>(R.id.tvDouble)!!
                            }

                            "zonghe_weitou" -> {
                                findViewById<TextView>(R.id.tvWeiTou)!!
                            }

                            "zonghe_dan" -> {
                                findViewById<TextView>(R.id.tvSingle)!!
                            }

                            else -> null
                        }?.text = betSpanned(info)
                    }
                }

                // mBetGameInfo is assigned after the header and area texts, and before the cache
                // restore, which reads its current round.
                mBetGameInfo = betGameInfo
                showCurrentNumberCacheBetting(mBetGameInfo)

                // 直播间正在进行本游戏时显示房间内的真实下注，否则显示模拟下注
                if (mLiveRoomRelation?.value?.type == gameType && !AppConfigHolder.isSpecialUser()) {
                    mBetInRoomData?.observe(this@TouBaoLiveBetsFragment) {
                        // The first room update places coins without animation; then the flag
                        // drops, so later updates fly new coins in.
                        lifecycleScope.launchWhenStarted {
                            updateBetInRoomCoins(mIsInitBetInRoomCoin)
                            mIsInitBetInRoomCoin = false
                        }
                    }
                } else {
                    // Simulated coins are placed when the room is not running this game or the
                    // user is special.
                    showSimulateBettingCoin()
                }

                // robot() is called in both branches. Inside its loop, the relation check keeps it
                // idle while the relation type equals gameType.
                robot()
            }
        }

        // Game-state updates from the view model go to the same listener as WebSocket messages.
        mViewModel.updateGameInfo.observe(this) { gameType ->
            gameType?.let { evt -> mEventListener.onMessage(evt) }
        }

        getGame()

        WebSocketService.addListener(mEventListener)
    }

    /**
     * 按下注项生成区域文字：名称换行后接较小字号的赔率
     */
    private fun betSpanned(betItemInfo: BetItemInfo): Spanned {
        // The name comes from GameBetUtils.getLangOrEmpty, followed by a line break and then the
        // odds at 12dp.
        val builder = SpannableStringBuilder()
        builder.append(GameBetUtils.getLangOrEmpty(betItemInfo.key))
        builder.append("\n")
        val odds = SpannableString(betItemInfo.odds)
        odds.setSpan(AbsoluteSizeSpan(SmartUtil.dp2px(12.0f)), 0, odds.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(odds)
        return builder
    }

    /**
     * 本期已在本机下过注时，恢复缓存的下注金额和筹码
     */
    private fun showCurrentNumberCacheBetting(gameInfo: BetGameInfo?) {
        // Restores only when the cache for this game type has a round number equal to the current
        // one and a show_id equal to the current user's. Amounts are added to the label text, and
        // coins are placed without animation after each area's layout. Any exception is logged and
        // ends the restore.
        if (gameInfo != null) {
            try {
                val lastBettingCache = mViewModel.getLastBettingCache(gameInfo.game_type)
                if (lastBettingCache != null
                    && lastBettingCache.gameNumber == gameInfo.current_round?.number
                    && lastBettingCache.showId == UserLiveData.getInstance().value?.show_id
                ) {
                    lastBettingCache.bettingList?.let {
                        updateItemBettingAmount(it)
                    }
                    lastBettingCache.bettingList?.forEach { item ->
                        val targetView = getBetItemViewByKey(item.key) ?: return@forEach
                        targetView.post {
                            val loc = getAllowTranslationLoc(targetView)
                            makeCoinView(item.coin).apply {
                                x = loc.first.toFloat()
                                y = loc.second.toFloat()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    // 在房间内其他玩家的本期下注对应区域放置筹码
    private fun updateBetInRoomCoins(isInit: Boolean) {
        // The room list is taken as the current round's only if its first entry's game_number
        // equals the current round number; two null numbers also count as equal. runCatching drops
        // any exception thrown outside the posted block without logging it.
        runCatching {
            val currentRoundId = mBetGameInfo?.current_round?.number
            val gameInRoomRoundId = mBetInRoomData?.value?.get(gameType)?.getOrNull(0)?.order?.game_number
            if (gameInRoomRoundId == currentRoundId) {
                mBetInRoomData?.value?.get(gameType)?.forEach { gameFollowOrder ->
                    // 自己的下注只处理跟投单
                    if (gameFollowOrder.show_id == UserLiveData.getInstance().value?.show_id && gameFollowOrder.order?.isFollow() != true) return@forEach
                    // mShowedOrderIdMap works as a set of order ids. An id is recorded before cost
                    // and area are checked, so an order skipped for a bad cost or unknown key is
                    // not handled again. Orders without an id are never recorded and are handled
                    // on every update.
                    if (!mShowedOrderIdMap.containsKey(gameFollowOrder.order?.order_id)) {
                        val details = gameFollowOrder.order?.detail ?: return@forEach
                        // 下注详情格式为 key:金额，取 key
                        val detailKey = details.split(":")
                        gameFollowOrder.order?.order_id?.let {
                            mShowedOrderIdMap[it] = ""
                        }
                        // The detail is split on ':', so zonghe_da:100 gives the key zonghe_da.
                        // The coin value comes from cost, and a non-numeric cost skips the order.
                        val betItemViewKey = detailKey.getOrNull(0)
                        val coinNumForBetRoomCoin = gameFollowOrder.cost?.toLongOrNull() ?: return@forEach
                        val overrideView = getBetItemViewByKey(betItemViewKey) ?: return@forEach
                        // Only the user's own follow orders add to the label totals; other
                        // players' orders just get coins.
                        if (gameFollowOrder.order?.isFollow() == true && gameFollowOrder.show_id == UserLiveData.getInstance().value?.show_id) {
                            // 自己的跟投单计入下注金额
                            updateItemBettingAmount(listOf(
                                BetItemInfo().apply {
                                    key = betItemViewKey
                                    coin = coinNumForBetRoomCoin
                                }
                            ))
                        }
                        // Posted so the area is laid out before its landing point is computed.
                        overrideView.post {
                            try {
                                if (isInit) {
                                    // 首次加载直接摆放，不做飞行动画
                                    val loc = getAllowTranslationLoc(overrideView)
                                    makeCoinView(coinNumForBetRoomCoin).apply {
                                        x = loc.first.toFloat()
                                        y = loc.second.toFloat()
                                    }
                                } else {
                                    // Later orders fly in from the left or right edge of the
                                    // fragment view at a random height.
                                    val maxY = this.view?.height ?: 0
                                    coinMoveToSpace(overrideView, makeCoinView(coinNumForBetRoomCoin),
                                        initStartVal = intArrayOf(
                                            intArrayOf(0, this.view?.width ?: 0).random(),
                                            (0..maxY).random()
                                        ))
                                }
                            } catch (e: Exception) {
                                LogUtils.e(e)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the new denomination and restamps every loaded bet item so the next tap bets it. It
     * then marks only the clicked coin as selected and refreshes the bar.
     */
    internal fun updateSelectedCoin(
        adapter: MultiTypeAdapter,
        clickedItem: OrderSetting.SelectableCoin
    ) {
        mCoin = clickedItem.coin
        // 已加载的下注项同步使用新面额
        mBetItemInfoList?.forEach {
            it.coin = mCoin
        }
        adapter.items.forEach {
            if (it is OrderSetting.SelectableCoin) {
                it.isSelected = false
            }
        }
        clickedItem.isSelected = true
        adapter.notifyDataSetChanged()
    }

    private fun initCoin() {
        // When several config coins are flagged as selected, the last one wins. With none flagged,
        // mCoin keeps its previous value.
        val coinsSelectable = ZodiacOrder.getConfig()?.bet?.getSelectableCoinList()
        coinsSelectable?.forEach { coin ->
            if (coin.isSelected) {
                mCoin = coin.coin
            }
        }
        findViewById<RecyclerView>(R.id.rvCoins)!!.adapter = mCoinAdapter
        mCoinAdapter.items = coinsSelectable ?: listOf()
        mCoinAdapter.notifyDataSetChanged()
    }

    /**
     * 播放骰盅开奖动画
     */
    fun lotteryAnim(results: List<String>, onAnimEnd: (Long) -> Unit) {
        // Hands gameType, the results and the fragment lifecycle to the dice box; onAnimEnd is
        // passed through unchanged. Nothing happens if the view is gone.
        findViewById<DiceBoxView>(R.id.viewDiceBox)?.rollDice(gameType, results, lifecycle, onAnimEnd)
    }

    private fun initMenu() {
        // Special users lose the close button and the bet-record entry.
        findViewById<ImageView>(R.id.ivClose)?.run {
            visibility = if (AppConfigHolder.isSpecialUser()) View.GONE else View.VISIBLE
        }
        findViewById<View>(R.id.viewMenu)!!.findViewById<AppCompatTextView>(R.id.tvBetRecord).run {
            visibility = if (AppConfigHolder.isSpecialUser()) View.GONE else View.VISIBLE
        }
        findViewById<ImageView>(R.id.ivMenu)?.clickWithTrigger {
            findViewById<View>(R.id.viewMenu)!!.run {
                visibility = View.VISIBLE
            }
        }
        findViewById<ImageView>(R.id.ivClose)!!.clickWithTrigger {
            // Closing only posts a fragment result with an empty bundle to this fragment's parent
            // manager.
            setFragmentResult("request_key_listener_live_game_close", bundleOf())
        }
        findViewById<View>(R.id.viewMenu)?.findViewById<View>(R.id.viewCancel)?.clickWithTrigger {
            findViewById<View>(R.id.viewMenu)!!.visibility = View.GONE
        }
        val tvBetRecord = findViewById<View>(R.id.viewMenu)?.findViewById<TextView>(R.id.tvBetRecord)
        val tvAwardHistory = findViewById<View>(R.id.viewMenu)?.findViewById<TextView>(R.id.tvAwardHistory)
        val tvPlayRule = findViewById<View>(R.id.viewMenu)?.findViewById<TextView>(R.id.tvPlayRule)
        tvBetRecord?.clickWithTrigger {
            findViewById<View>(R.id.viewMenu)!!.visibility = View.GONE
            // Each menu action hides the menu first. The bet-record request goes to the activity's
            // fragment manager with the LOTTERY type value.
            activity?.supportFragmentManager?.setFragmentResult(
                "request_key_listener_show_betting_record",
                bundleOf("bundle_key_listener_show_betting_record" to BettingRecordTypeEnum.LOTTERY.value())
            )
        }
        tvAwardHistory?.clickWithTrigger {
            findViewById<View>(R.id.viewMenu)!!.visibility = View.GONE
            AwardHistoryDialogFragment(gameType).show(childFragmentManager, "")
        }
        tvPlayRule?.clickWithTrigger {
            findViewById<View>(R.id.viewMenu)!!.visibility = View.GONE
            // The play rules are fetched for gameType and handed to a callback that holds this
            // fragment.
            mViewModel.getExplain(gameType, PlayRuleCallback(this@TouBaoLiveBetsFragment))
        }
    }

    /**
     * Adds each item's coin to the number already in its label, so labels must keep plain digits.
     * Empty or non-numeric text counts as 0. Example: "100" plus a coin of 50 becomes "150"; keys
     * outside the five are skipped.
     */
    private fun updateItemBettingAmount(bettingList: List<BetItemInfo>) {
        bettingList.forEach { betItemInfo ->
            val itemView = when (betItemInfo.key) {
                "zonghe_da" -> view?.findViewById<TextView>(R.id.tvBigBettingAmount)
                "zonghe_xiao" -> view?.findViewById<TextView>(R.id.tvSmallBettingAmount)
                "zonghe_shuang" -> view?.findViewById<TextView>(R.id.tvDoubleBettingAmount)
                "zonghe_weitou" -> view?.findViewById<TextView>(R.id.tvWeiTouBettingAmount)
                "zonghe_dan" -> view?.findViewById<TextView>(R.id.tvSingleBettingAmount)
                else -> null
            } ?: return@forEach
            val curCoinNum = itemView.text.toString().toLongOrNull() ?: 0L
            itemView.text = "${curCoinNum + betItemInfo.coin}"
        }
    }

    override fun viewModel(): Class<GameBetsMainViewModel> = GameBetsMainViewModel::class.java

    /**
     * Each call first cancels any pending delayed state update, then either runs a countdown for
     * an open round or locks it at once. Both paths write is_locking on the shared round object
     * that the bet checks and simulated coins read.
     */
    internal fun showHeader(currentRound: BetRound?, lastRound: BetRound?) {
        currentRound?.apply {
            // countdown is in seconds, and null counts as 0. Example: 30 gives a 30000 ms timer
            // that ticks each second.
            val timeMillis = (countdown ?: 0) * 1000L
            mViewModel.cancelDelayUpdateGameState()
            // A null is_locking also takes the lock branch, even with time left.
            if (is_locking == false && timeMillis > 0) {
                // The old timer is cancelled before a new one starts, so only one timer writes
                // tvState.
                mCountDownTimer?.cancel()
                mCountDownTimer = object : CountDownTimer(timeMillis, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        is_locking = false
                        view?.findViewById<TextView>(R.id.tvState)?.apply {
                            text =
                                getString(R.string.game_opening_betting) + " " + GameTimeUtils.formatDuration(millisUntilFinished / 1000)
                            setTextColor(ResUtils.color(R.color.theme_colorBtnNormal))
                        }
                    }

                    override fun onFinish() {
                        // At zero the round locks and a delayed refresh of the game state is
                        // requested.
                        mViewModel.delayUpdateGameState(gameType)
                        is_locking = true
                        view?.findViewById<TextView>(R.id.tvState)?.apply {
                            text = getString(R.string.game_stop_betting)
                            setTextColor(ResUtils.color(R.color.theme_colorBtnNormal))
                        }
                    }
                }.also {
                    it.start()
                }
            } else {
                // A locked or timed-out round requests the delayed refresh straight away and stops
                // any running timer.
                mViewModel.delayUpdateGameState(gameType)
                is_locking = true
                mCountDownTimer?.cancel()
                view?.findViewById<TextView>(R.id.tvState)?.apply {
                    text = getString(R.string.game_stop_betting)
                    setTextColor(ResUtils.color(R.color.theme_colorBtnNormal))
                }
            }
        }
        // 根据上一期的开奖状态显示结果
        val cardsStatus = lastRound?.cards_status
        // Cancelled and waiting draws show a status text and empty the latest-result strip. Any
        // other status shows the formatted last result and the joined tips.
        if (cardsStatus == CardsStatusEnum.CANCEL_DRAW.value) {
            view?.findViewById<TextView>(R.id.tvTips)?.text = ""
            view?.findViewById<TextView>(R.id.tvResultState)?.text =
                ResUtils.string(R.string.game_bet_record_state_cancel)
            view?.findViewById<TextView>(R.id.tvResultState)?.visibility = View.VISIBLE
            mLatestPrizeAdapter.items = listOf()
            mLatestPrizeAdapter.notifyDataSetChanged()
        } else if (cardsStatus == CardsStatusEnum.WAITING_DRAW.value) {
            view?.findViewById<TextView>(R.id.tvTips)?.text = ""
            view?.findViewById<TextView>(R.id.tvResultState)?.text =
                ResUtils.string(R.string.game_in_the_lottery)
            view?.findViewById<TextView>(R.id.tvResultState)?.visibility = View.VISIBLE
            mLatestPrizeAdapter.items = listOf()
            mLatestPrizeAdapter.notifyDataSetChanged()
        } else {
            val lastResult = lastRound?.cards_dic?.lastResult(gameType)
            // If formatting yields null, the strip keeps its previous items.
            GameBetUtils.formatNumberArray(gameType, lastResult)?.toList()
                ?.let {
                    mLatestPrizeAdapter.items = it
                    mLatestPrizeAdapter.notifyDataSetChanged()
                }
            view?.findViewById<TextView>(R.id.tvTips)?.text = tipString(lastRound?.tip)
            view?.findViewById<TextView>(R.id.tvResultState)?.visibility = View.GONE
        }
    }

    // 用 "; " 连接各条开奖提示
    private fun tipString(tip: Array<String>?): CharSequence {
        // Example: ["a", "b", "c"] gives "a; b; c". Null or empty gives empty text.
        val builder = StringBuilder()
        if (tip != null) {
            for (i in tip.indices) {
                builder.append(tip[i])
                if (i < tip.size - 1) {
                    builder.append("; ")
                }
            }
        }
        return builder
    }

    // 开奖命中的下注区域闪烁动画
    private fun betItemDrawAnim(key: String) {
        // Runs on the view lifecycle while it is at least created. Alpha goes 1, 0.5, 1 over 500
        // ms, and repeatCount 3 plays it four times, about 2000 ms. The listener added right after
        // start() still receives the end event.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenCreated {
            getBetItemViewByKey(key)?.let {
                LogUtils.i("betItemDrawAnim key:$key view:${it.id}")
                it.setBackgroundResource(R.drawable.game_shape_board_game_draw_flicker)
                ObjectAnimator.ofFloat(it, View.ALPHA, 1f, 0.5f, 1f).apply {
                    repeatCount = 3
                    duration = 500
                    start()
                    addListener(DrawAnimEndListener(it))
                }
            }
        }
    }

    // 按本期已经过去的时间，在各下注区随机摆放一批模拟筹码
    private fun showSimulateBettingCoin() {
        // Posting to tvBig waits for layout, so landing points use real area bounds.
        findViewById<TextView>(R.id.tvBig)!!.post {
            val arrBetView = arrayOf<TextView?>(
                findViewById(R.id.tvBig),
                findViewById(R.id.tvSmall),
                findViewById(R.id.tvSingle),
                findViewById(R.id.tvDouble),
                findViewById(R.id.tvWeiTou)
            )
            // Runs at most once per round number, and only for an open round with time left. The
            // number is recorded before placing, so repeated emissions for the same round add
            // nothing.
            if (mBetGameInfo?.current_round?.is_locking == false && (mBetGameInfo?.current_round?.countdown ?: 0) > 0
                && mBetGameInfo?.current_round?.number != mSimulatedRoundNumber) {
                mSimulatedRoundNumber = mBetGameInfo?.current_round?.number
                // 游戏类型第二段为每期分钟数
                val minute = (this@TouBaoLiveBetsFragment.gameType.split("_").getOrNull(1))?.toIntOrNull() ?: 1
                // Worked example: a game type whose second segment is 5 gives total 300. A
                // countdown of 180 then gives elapsed 120 and count 24, and 0..count places 25 coins.
                // A countdown above total makes count negative and places none.
                val total = minute * 60
                // A null countdown counts as the full round, so elapsed time is 0 and one coin is
                // placed.
                val curCountdown = mBetGameInfo?.current_round?.countdown ?: total
                val elapsed = total - curCountdown
                val count = elapsed / minute
                for (i in 0..count) {
                    val targetView = arrBetView.random()!!
                    val loc = getAllowTranslationLoc(targetView)
                    // Coins are set directly at their x and y, without a flight.
                    makeRobotCoinView().apply {
                        x = loc.first.toFloat()
                        y = loc.second.toFloat()
                    }
                }
            }
        }
    }

    /**
     * The selected denomination is persisted whenever the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        context?.let {
            SPHelper.saveSelectedCoin(it, mCoin)
        }
    }

    /**
     * Stops the timer and unregisters the listener before the view goes away. It also clears the
     * simulated round, so a new view places simulated coins again.
     */
    override fun onDestroyView() {
        findViewById<DiceBoxView>(R.id.viewDiceBox)?.clearAnimation()
        mCountDownTimer?.cancel()
        WebSocketService.removeListener(mEventListener)
        mSimulatedRoundNumber = null
        super.onDestroyView()
    }

    override fun onPagerError(e: Exception) {
        super.onPagerError(e)
        // Two error codes switch the status view to its unavailable state; all other errors show
        // the generic error state.
        if (e is ErrorCodeException && (e.code == "9030" || e.code == "9029")) {
            (mStatusView as? LiveRoomGamePagerStatusView)?.showUnavailable() ?: return
        } else {
            (mStatusView as? LiveRoomGamePagerStatusView)?.showError()
        }
    }

    /**
     * 只处理五个下注区域的点击
     */
    override fun onClick(v: View) {
        // All five areas share this listener, and other ids are ignored.
        when (v.id) {
            R.id.tvBig, R.id.tvSmall, R.id.tvSingle, R.id.tvDouble, R.id.tvWeiTou -> {
                onBetItemClick(v)
            }
        }
    }

    // 闪烁结束后去掉高亮背景
    private class DrawAnimEndListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.background = null
        }
    }

    /**
     * Neither decoration overrides anything, so both add no offsets and draw nothing.
     */
    private class LatestPrizeItemDecoration : RecyclerView.ItemDecoration()

    private class ResultItemDecoration : RecyclerView.ItemDecoration()

    /**
     * Shows the user's formatted balance. With no user value, the text is set to null.
     */
    private fun updateBalance() {
        findViewById<AppCompatTextView>(R.id.tvBalance)?.run {
            text = UserLiveData.getInstance().value?.formatBalance()
        }
    }
}
