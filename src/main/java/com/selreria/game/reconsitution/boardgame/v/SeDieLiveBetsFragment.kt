/*
 * Runs a dice-style betting board inside a live room: it loads game info through the view model,
 * fills the bet targets with their odds, runs the round countdown and shows the last result. It
 * also places the user's bets as animated coin views. Chip choice (mCoin), the flattened bet items
 * (mBetItemInfoList) and the current game info (mBetGameInfo) are shared by the click, bet, header
 * and award paths. Coins come from four sources: the user's own taps, the room's live order feed,
 * the cached bets for the current round, and simulated robot coins. WebSocket and view-model
 * update messages go to mEventListener, while the internal methods showHeader, onDoAward,
 * lotteryAnim and updateSelectedCoin let other code in the module advance rounds and change the
 * chip. observeLiveRoomData should run before the first game info arrives, because that observer
 * reads both room fields at that moment.
 */
package com.selreria.game.reconsitution.boardgame.v

import kotlin.jvm.internal.Ref
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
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
import com.selreria.game.itemview.bet.result.SeDieResultItemViewDelegate
import com.selreria.game.ui.widget.LiveRoomGamePagerStatusView
import com.selreria.game.ui.widget.bet.DiceBoxView
import com.selreria.game.utils.GameBetUtils
import com.selreria.game.utils.GameTimeUtils
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.delay

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
open class SeDieLiveBetsFragment : BaseVMFragment<GameBetsMainViewModel>(), View.OnClickListener {

    companion object
    /**
     * Room relation set only through observeLiveRoomData; when its type equals gameType, the
     * room's real orders are shown and the robot loop stays idle.
     */
    private var mLiveRoomRelation: MutableLiveData<Relation>? = null
    /**
     * Orders from the room, keyed by game type; only the first entry's game_number is compared
     * with the current round before any entry is drawn.
     */
    private var mBetInRoomData: EnhanceMutableLiveData<MutableMap<String, MutableList<GameDoOrderMsg.GameFollowContent>>>? = null
    /**
     * Anchor id taken from the "live_uid" argument, falling back to "0", and sent with every bet
     * request.
     */
    private var liveUid = "0"
    /**
     * Both prize adapters use the same result delegate and differ only in the item size passed to
     * it in initView.
     */
    private val mLatestPrizeAdapter = MultiTypeAdapter()
    private val mResultPrizeAdapter = MultiTypeAdapter()
    /**
     * Coin views whose bet request is still pending; each is removed on the response, and all are
     * cleared when a round is awarded.
     */
    private val mSelectedCoinViewList = mutableListOf<View>()
    /**
     * Flattened bet items from every odds group, each tagged with its group key; their coin is
     * kept equal to mCoin so a tap bets the current chip.
     */
    private val mBetItemInfoList = mutableListOf<BetItemInfo>()
    /**
     * Chip value for the next bet; starts at 2, replaced by the configured selected coin or the
     * user's pick, and saved in onStop.
     */
    private var mCoin = 2L
    /**
     * Order ids already drawn from the room feed (values are unused empty strings), so a
     * re-emitted order map does not draw the same coin twice; doEmpty does not clear it.
     */
    private val mShowedOrderIdMap = linkedMapOf<String?, String>()
    /**
     * True only for the first room-feed emission, so existing orders are placed directly and later
     * ones fly in.
     */
    private var mIsInitBetInRoomCoin = true
    /**
     * Chip selector: in add mode it opens an amount dialog bounded by the configured single-chip
     * min and max, otherwise it selects the tapped chip.
     */
    private val mCoinAdapter = MultiTypeAdapter().apply {
        register(OrderSetting.SelectableCoin::class.java, CoinItemView { item, isAddMode ->
            if (isAddMode) {
                // Bounds fall back to 2 and Long.MAX_VALUE when the config or its bet section is
                // missing; the same values are shown in the dialog hint.
                val minBetAmount = ZodiacOrder.getConfig()?.bet?.min_single_chip ?: 2L
                val maxBetAmount = ZodiacOrder.getConfig()?.bet?.max_single_chip ?: Long.MAX_VALUE
                AmountInputDialogFragment.newInstance(
                    ResUtils.string(R.string.game_modify_chips),
                    "${MoneyFormat.formatKMLong(minBetAmount)} - ${MoneyFormat.formatKMLong(maxBetAmount)}",
                    CoinAmountCallback(Ref.LongRef().apply { element = minBetAmount }, Ref.LongRef().apply { element = maxBetAmount }, item, this@SeDieLiveBetsFragment, this)
                ).show(childFragmentManager,"")
            } else {
                updateSelectedCoin(this, item)
            }
        })
    }
    /**
     * Read from the "arg_game_type" argument; it keys fetches, bets, the explain call, award
     * history and result formatting, and it is compared with the room relation type.
     */
    internal var gameType = ""
    /**
     * Mutated in place by the countdown and by onDoAward, so is_locking and countdown here always
     * reflect the latest local state.
     */
    internal var mBetGameInfo: BetGameInfo? = null

    /**
     * Resolved lazily on first use, so the ten amount labels are looked up from whatever view
     * exists at that moment; the order matches the bet targets.
     */
    private val mBettingAmountViewList by lazy {
        arrayOf(
            view?.findViewById<TextView>(R.id.tvBigBettingAmount),
            view?.findViewById<TextView>(R.id.tvSmallBettingAmount),
            view?.findViewById<TextView>(R.id.tvSingleBettingAmount),
            view?.findViewById<TextView>(R.id.tvDoubleBettingAmount),
            view?.findViewById<TextView>(R.id.tvDianShu1BettingAmount),
            view?.findViewById<TextView>(R.id.tvDianShu2BettingAmount),
            view?.findViewById<TextView>(R.id.tvDianShu3BettingAmount),
            view?.findViewById<TextView>(R.id.tvDianShu4BettingAmount),
            view?.findViewById<TextView>(R.id.tvDianShu5BettingAmount),
            view?.findViewById<TextView>(R.id.tvDianShu1Or5BettingAmount)
        )
    }

    /**
     * At most one countdown runs; any previous timer is cancelled before a new one starts and
     * again in onDestroyView.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Added to WebSocketService in initViewModel and removed in onDestroyView; it also receives
     * the view model's updateGameInfo values.
     */
    private var mEventListener = BetWsEventHandler(this)

    private fun getGame() {
        mViewModel.getGame(gameType)
    }

    /**
     * If several coins are flagged selected, the last one wins; if none is, mCoin keeps its
     * current value. The rvCoins lookup uses !!, so the view must already exist.
     */
    private fun initCoin() {
        ZodiacOrder.getConfig()?.bet?.getSelectableCoinList()?.forEach {
            if (it.isSelected) {
                mCoin = it.coin
            }
        }
        view?.findViewById<RecyclerView>(R.id.rvCoins)!!.adapter = mCoinAdapter
        mCoinAdapter.items = ZodiacOrder.getConfig()?.bet?.getSelectableCoinList() ?: emptyList()
        mCoinAdapter.notifyDataSetChanged()
    }

    /**
     * The status view has two actions: one re-requests the game, the other triggers the close
     * icon's click, which closes the game through initMenu's handler.
     */
    override fun createStatusView(context: Context): StatusView {
        return LiveRoomGamePagerStatusView(context).apply {
            setRetryListener {
                mViewModel.getGame(gameType)
            }
            setOnRetryListener {
                this@SeDieLiveBetsFragment.view?.findViewById<ImageView>(R.id.ivClose)?.performClick()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.game_dialog_sedie_live_bets

    /**
     * Only stores the references; they are read later when game info arrives and by the robot
     * loop.
     */
    fun observeLiveRoomData(liveRoomRelation: MutableLiveData<Relation>?, betInRoomData: EnhanceMutableLiveData<MutableMap<String, MutableList<GameDoOrderMsg.GameFollowContent>>>?) {
        mLiveRoomRelation = liveRoomRelation
        mBetInRoomData = betInRoomData
    }

    /**
     * Only the ten bet targets wired in initView reach onBetItemClick; any other id is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvBig, R.id.tvSmall, R.id.tvSingle, R.id.tvDouble, R.id.llDianShu1, R.id.llDianShu2, R.id.llDianShu3, R.id.llDianShu4, R.id.llDianShu5, R.id.llDianShu1Or5 -> {
                onBetItemClick(v)
            }
        }
    }

    /**
     * Reads the arguments first, because initMenu and the prize adapters depend on gameType being
     * set.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        gameType = arguments?.getString("arg_game_type") ?: ""
        liveUid = arguments?.getString("live_uid") ?: "0"

        initMenu()

        this.view?.findViewById<AppCompatTextView>(R.id.tvBalance)?.clickWithTrigger {
            RouteNavigator.openTopup(activity)
        }

        ImageLoader.loadCurrencyIcon(this.view?.findViewById<ImageView>(R.id.ivCoinIcon))

        this.view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.setHasFixedSize(true)
        this.view?.findViewById<TextView>(R.id.tvBig)?.setOnClickListener(this)
        this.view?.findViewById<TextView>(R.id.tvSmall)?.setOnClickListener(this)
        this.view?.findViewById<TextView>(R.id.tvSingle)?.setOnClickListener(this)
        this.view?.findViewById<TextView>(R.id.tvDouble)?.setOnClickListener(this)
        this.view?.findViewById<LinearLayoutCompat>(R.id.llDianShu1)?.setOnClickListener(this)
        this.view?.findViewById<LinearLayoutCompat>(R.id.llDianShu2)?.setOnClickListener(this)
        this.view?.findViewById<LinearLayoutCompat>(R.id.llDianShu3)?.setOnClickListener(this)
        this.view?.findViewById<LinearLayoutCompat>(R.id.llDianShu4)?.setOnClickListener(this)
        this.view?.findViewById<LinearLayoutCompat>(R.id.llDianShu5)?.setOnClickListener(this)
        this.view?.findViewById<LinearLayoutCompat>(R.id.llDianShu1Or5)?.setOnClickListener(this)
        this.view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        // Removes any existing decorations from both lists before adding this fragment's own, so
        // the spacing is not doubled.
        for (index in 0 until (this.view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.itemDecorationCount ?: 0)) {
            this.view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.removeItemDecorationAt(index)
        }

        for (index in 0 until (this.view?.findViewById<RecyclerView>(R.id.rvResult)?.itemDecorationCount ?: 0)) {
            this.view?.findViewById<RecyclerView>(R.id.rvResult)?.removeItemDecorationAt(index)
        }
        this.view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.addItemDecoration(HorizontalSpaceDecoration())
        this.view?.findViewById<RecyclerView>(R.id.rvResult)?.addItemDecoration(LeftSpaceDecoration())
        // The latest-result row uses an 80 dp item and the result list a 115 dp item.
        mLatestPrizeAdapter.register(SeDieResultItemViewDelegate(SmartUtil.dp2px(80F)))
        mResultPrizeAdapter.register(SeDieResultItemViewDelegate(SmartUtil.dp2px(115F)))
        this.view?.findViewById<RecyclerView>(R.id.rvLatestPrize)?.adapter = mLatestPrizeAdapter
        this.view?.findViewById<RecyclerView>(R.id.rvResult)?.adapter = mResultPrizeAdapter
        updateBalance()
        initCoin()
        // Special users get INVISIBLE rather than GONE, so clBottom keeps its layout position,
        // which coinMoveToSpace(target) uses as the coin start point.
        if (AppConfigHolder.isSpecialUser()) {
            this.view?.findViewById<ConstraintLayout>(R.id.clBottom)!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Wires the overflow menu. Every menu action hides the overlay first, and the close icon and
     * bet-record entry are hidden for special users.
     */
    private fun initMenu() {
        val viewMenu = view?.findViewById<View>(R.id.viewMenu)
        view?.findViewById<ImageView>(R.id.ivClose)?.isVisible = !AppConfigHolder.isSpecialUser()
        viewMenu!!.findViewById<AppCompatTextView>(R.id.tvBetRecord).isVisible = !AppConfigHolder.isSpecialUser()
        view?.findViewById<ImageView>(R.id.ivMenu)?.clickWithTrigger {
            view?.findViewById<View>(R.id.viewMenu)!!.isVisible = true
        }
        view?.findViewById<ImageView>(R.id.ivClose)!!.clickWithTrigger {
            // Close is reported to the parent with an empty bundle under
            // "request_key_listener_live_game_close".
            setFragmentResult("request_key_listener_live_game_close", bundleOf())
        }
        viewMenu.findViewById<View>(R.id.viewCancel)?.clickWithTrigger {
            view?.findViewById<View>(R.id.viewMenu)!!.isVisible = false
        }
        viewMenu.findViewById<TextView>(R.id.tvBetRecord)?.clickWithTrigger {
            view?.findViewById<View>(R.id.viewMenu)!!.isVisible = false
            // The betting-record request goes through the activity's fragment manager with the
            // LOTTERY record type, so a listener there, not this fragment's parent, handles it.
            activity?.supportFragmentManager?.setFragmentResult("request_key_listener_show_betting_record", bundleOf(
                Pair("bundle_key_listener_show_betting_record", BettingRecordTypeEnum.LOTTERY.value())
            ))
        }
        viewMenu.findViewById<TextView>(R.id.tvAwardHistory)?.clickWithTrigger {
            view?.findViewById<View>(R.id.viewMenu)!!.isVisible = false
            AwardHistoryDialogFragment(gameType).show(childFragmentManager,"")
        }
        viewMenu.findViewById<TextView>(R.id.tvPlayRule)?.clickWithTrigger {
            view?.findViewById<View>(R.id.viewMenu)!!.isVisible = false
            // The rule text is shown only when the explain call returns a non-empty result.
            mViewModel.getExplain(gameType) { result ->
                if (!TextUtils.isEmpty(result)) {
                    PlayRuleCallback(this@SeDieLiveBetsFragment).invoke(result)
                }
            }
        }
    }

    override fun initViewModel(vm: GameBetsMainViewModel) {
        // Replaces the passed view model with one scoped to this fragment, so all observers below
        // use the fragment-scoped instance.
        mViewModel = ViewModelProvider(this).get(GameBetsMainViewModel::class.java)
        UserLiveData.getInstance().observe(this) {
            updateBalance()
        }
        mViewModel.betGameInfo.observe(this) {
            it?.let { betGameInfo ->
                view?.findViewById<ConstraintLayout>(R.id.clContent)!!.isVisible = true
                showHeader(betGameInfo.current_round, betGameInfo.last_round)
                // Rebuilds the bet item list on every emission: it clears it, stamps each item
                // with its group key as betPlayKey, then syncs the coin and labels.
                betGameInfo.odds?.let { odds ->
                    mBetItemInfoList.clear()
                    odds.forEach { betTypeInfo ->
                        betTypeInfo.items?.let { items ->
                            items.forEach { betItemInfo ->
                                betItemInfo.betPlayKey = betTypeInfo.key
                            }
                            mBetItemInfoList.addAll(items)
                        }
                    }
                    mBetItemInfoList.forEach { betItemInfo ->
                        betItemInfo.coin = mCoin
                        when(betItemInfo.key){
                            "zonghe_dan" -> {
                                // The four "zonghe" targets show name and odds together via
                                // betSpanned, while the "dianshu" targets only get their odds
                                // text.
                                view?.findViewById<TextView>(R.id.tvSingle)!!.text = betSpanned(betItemInfo)
                            }

                            "zonghe_shuang" -> {
                                view?.findViewById<TextView>(R.id.tvDouble)!!.text = betSpanned(betItemInfo)
                            }

                            "zonghe_da" -> {
                                view?.findViewById<TextView>(R.id.tvBig)!!.text = betSpanned(betItemInfo)
                            }

                            "zonghe_xiao" -> {
                                view?.findViewById<TextView>(R.id.tvSmall)!!.text = betSpanned(betItemInfo)
                            }

                            "dianshu_1" -> {
                                view?.findViewById<TextView>(R.id.tvSeDie1odds)!!.text = betItemInfo.odds
                            }

                            "dianshu_2" -> {
                                view?.findViewById<TextView>(R.id.tvSeDie2odds)!!.text = betItemInfo.odds
                            }

                            "dianshu_3" -> {
                                view?.findViewById<TextView>(R.id.tvSeDie3odds)!!.text = betItemInfo.odds
                            }

                            "dianshu_4" -> {
                                view?.findViewById<TextView>(R.id.tvSeDie4odds)!!.text = betItemInfo.odds
                            }

                            "dianshu_5" -> {
                                view?.findViewById<TextView>(R.id.tvSeDie5odds)!!.text = betItemInfo.odds
                            }

                            "dianshu_1or5" -> {
                                view?.findViewById<TextView>(R.id.tvSeDie1or5odds)!!.text = betItemInfo.odds
                            }
                        }
                    }
                }

                // mBetGameInfo is assigned after the header and odds are drawn but before the
                // cache, room-feed and robot paths, which read it.
                mBetGameInfo = betGameInfo
                showCurrentNumberCacheBetting(betGameInfo)
                // When the room runs this game and the user is not special, real room orders are
                // mirrored; otherwise simulated coins are spread according to elapsed time.
                if (mLiveRoomRelation?.value?.type == gameType && !AppConfigHolder.isSpecialUser()) {
                    mBetInRoomData?.observe(this) {
                        // launchWhenStarted delays the coin drawing until the fragment is at least
                        // started; the first run uses placement without animation, later runs use
                        // flying coins.
                        lifecycleScope.launchWhenStarted {
                            updateBetInRoomCoins(mIsInitBetInRoomCoin)
                            mIsInitBetInRoomCoin = false
                        }
                    }
                } else {
                    showSimulateBettingCoin()
                }
                robot()
            }
        }

        // Non-null update messages go through the same handler as WebSocket messages.
        mViewModel.updateGameInfo.observe(this) {
            if (it != null) {
                mEventListener.onMessage(it)
            }
        }

        // Observers are registered before the fetch and the socket listener, so the first result
        // and messages find them in place.
        getGame()
        WebSocketService.addListener(mEventListener)
    }

    /**
     * Mirrors room orders as coins; any exception is swallowed by runCatching. Nothing is drawn
     * unless the feed's first order belongs to the current round number.
     */
    private fun updateBetInRoomCoins(isInit: Boolean) {
        runCatching {
            val gameRoundNumber = mBetGameInfo?.current_round?.number
            val gameRoundNumberInRoom = mBetInRoomData?.value?.get(gameType)?.getOrNull(0)?.order?.game_number
            if (gameRoundNumber == gameRoundNumberInRoom) {
                val contentList = mBetInRoomData?.value?.get(gameType)
                contentList?.forEach { gameFollowContent ->
                    if (gameFollowContent.show_id != UserLiveData.getInstance().value?.show_id || gameFollowContent.order?.isFollow() == true) {
                        if (!mShowedOrderIdMap.containsKey(gameFollowContent.order?.order_id)) {
                            // The order detail is split on ":" and its first part is the item key;
                            // orders without detail are skipped before being recorded.
                            val betItemInfo = gameFollowContent.order?.detail?.split(":") ?: return@forEach
                            // The id is recorded before the cost and target checks, so an order
                            // skipped for an unparsable cost or an unknown key is not retried on
                            // later emissions.
                            gameFollowContent.order?.order_id?.let { orderId ->
                                mShowedOrderIdMap[orderId] = ""
                            }
                            val betItemKey = betItemInfo.getOrNull(0)
                            val betItemCoin = gameFollowContent.cost?.toLongOrNull() ?: return@forEach
                            val betItemView = getBetItemViewByKey(betItemKey) ?: return@forEach
                            // Only the user's own follow orders are added to the amount labels;
                            // other users' orders only produce coins.
                            if (gameFollowContent.order?.isFollow() == true && gameFollowContent.show_id == UserLiveData.getInstance().value?.show_id) {
                                val betItemInfo = BetItemInfo().apply {
                                    key = betItemKey
                                    coin = betItemCoin
                                }
                                updateItemBettingAmount(mutableListOf(betItemInfo))
                            }
                            // Posted so the target has been laid out, because
                            // getAllowTranslationLoc needs its real width and height.
                            betItemView.post {
                                if (isInit) {
                                    val pair = getAllowTranslationLoc(betItemView)
                                    val coinViewCopy = makeCoinView(betItemCoin)
                                    coinViewCopy.x = pair.first.toFloat()
                                    coinViewCopy.y = pair.second.toFloat()
                                } else {
                                    val currentHeight = view?.height ?: 0
                                    val currentWidth = view?.width ?: 0
                                    // A new order flies in from the left or right edge (x is 0 or
                                    // the fragment width) at a random height.
                                    val left = intArrayOf(0, currentWidth).random()
                                    val top = (0..currentHeight).random()
                                    coinMoveToSpace(betItemView, makeCoinView(betItemCoin), intArrayOf(left, top))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the ten bet keys to their target views; any other key gives null, and callers then skip
     * that entry.
     */
    private fun getBetItemViewByKey(betItemKey: String?): View? {
        return when(betItemKey){
            "zonghe_da" -> view?.findViewById<View>(R.id.tvBig)
            "zonghe_dan" -> view?.findViewById<View>(R.id.tvSingle)
            "zonghe_shuang" -> view?.findViewById<View>(R.id.tvDouble)
            "zonghe_xiao" -> view?.findViewById<View>(R.id.tvSmall)
            "dianshu_1" -> view?.findViewById<View>(R.id.llDianShu1)
            "dianshu_2" -> view?.findViewById<View>(R.id.llDianShu2)
            "dianshu_3" -> view?.findViewById<View>(R.id.llDianShu3)
            "dianshu_4" -> view?.findViewById<View>(R.id.llDianShu4)
            "dianshu_5" -> view?.findViewById<View>(R.id.llDianShu5)
            "dianshu_1or5" -> view?.findViewById<View>(R.id.llDianShu1Or5)
            else -> null
        }
    }

    /**
     * Maps the tapped view to its key and looks up its item; nothing happens if the odds are not
     * loaded yet. The checks run in order: anchor, round locked, balance, max bet amount.
     */
    private fun onBetItemClick(v: View) {
        val betItemInfo = getBetItemInfo(
            when(v.id){
                R.id.tvBig -> "zonghe_da"
                R.id.tvSmall -> "zonghe_xiao"
                R.id.tvSingle -> "zonghe_dan"
                R.id.tvDouble -> "zonghe_shuang"
                R.id.llDianShu1 -> "dianshu_1"
                R.id.llDianShu2 -> "dianshu_2"
                R.id.llDianShu3 -> "dianshu_3"
                R.id.llDianShu4 -> "dianshu_4"
                R.id.llDianShu5 -> "dianshu_5"
                R.id.llDianShu1Or5 -> "dianshu_1or5"
                else -> null
            }
        )
        betItemInfo?.apply {
            val betCoin = coin
            val maxBetAmount = ZodiacOrder.getConfig()?.bet?.max_bet_amount ?: Long.MAX_VALUE
            if (UserLiveData.getInstance().value?.type == UserTypeEnum.ANCHOR.value()) {
                Toaster.show(context?.getString(R.string.game_anchors_may_not_place_bets))
                return@apply
            }
            if (mBetGameInfo?.current_round?.is_locking == true) {
                Toaster.show(context?.getString(R.string.game_stop_betting))
                return@apply
            }
            // Example: with a balance of 10.0 and a chip of 20, the insufficient-balance dialog is
            // shown and no bet is sent.
            if ((UserLiveData.getInstance().value?.balance ?: 0.0) < betCoin) {
                GameBetUtils.showInsufficientBalanceDialog(activity)
                return@apply
            }
            if (betCoin > maxBetAmount) {
                Toaster.show(context?.getString(R.string.game_exceed_the_maximum_amount, maxBetAmount.toString()))
                return@apply
            }
            onBet(betItemInfo, v)
        }
    }

    /**
     * Runs the shared validation, then animates the coin before the request so the tap feels
     * immediate, and keeps the coin in the pending list until the result arrives.
     */
    private fun onBet(betItemInfo: BetItemInfo, v: View) {
        val list = mutableListOf(betItemInfo)
        if (GameBetUtils.validateBet(activity, mBetGameInfo?.current_round, UserLiveData.getInstance().value?.balance ?: 0.0, betItemInfo.coin, list)) {
            val coinView = coinMoveToSpace(v)
            mSelectedCoinViewList.add(coinView)
            val betAmountDic = StringBuilder()
            for (betItem in list) {
                // Builds "key:coin;" pairs; for a single 20 chip on the big target this gives
                // "zonghe_da:20;".
                betAmountDic.append(betItem.key).append(":").append(betItem.coin).append(";")
            }
            // No request is sent if the current round has no number.
            mBetGameInfo?.current_round?.number?.let { number ->
                mViewModel.bet(
                    liveUid,
                    gameType,
                    "zonghe",
                    number,
                    betAmountDic.toString(),
                    1,
                    list
                ) {
                    // On success the amount label is increased and the bet is cached for this
                    // round; on failure the flown coin is removed from the board.
                    if (it) {
                        updateItemBettingAmount(list)
                        mSelectedCoinViewList.remove(coinView)
                        mViewModel.saveLastBettingCache(list, gameType, number)
                    } else {
                        (coinView.parent as? ViewGroup)?.removeView(coinView)
                        mSelectedCoinViewList.remove(coinView)
                    }
                }
            }
        }
    }

    /**
     * Adds each item's coin to the number already in its label; an empty or non-numeric label
     * counts as 0, so "40" plus a 20 chip becomes "60".
     */
    private fun updateItemBettingAmount(betItemInfoList: List<BetItemInfo>) {
        betItemInfoList.forEach { bei ->
            val betItemAmountTextView = when(bei.key){
                "zonghe_da" -> view?.findViewById<TextView>(R.id.tvBigBettingAmount)
                "zonghe_dan" -> view?.findViewById<TextView>(R.id.tvSingleBettingAmount)
                "zonghe_shuang" -> view?.findViewById<TextView>(R.id.tvDoubleBettingAmount)
                "zonghe_xiao" -> view?.findViewById<TextView>(R.id.tvSmallBettingAmount)
                "dianshu_1" -> view?.findViewById<TextView>(R.id.tvDianShu1BettingAmount)
                "dianshu_2" -> view?.findViewById<TextView>(R.id.tvDianShu2BettingAmount)
                "dianshu_3" -> view?.findViewById<TextView>(R.id.tvDianShu3BettingAmount)
                "dianshu_4" -> view?.findViewById<TextView>(R.id.tvDianShu4BettingAmount)
                "dianshu_5" -> view?.findViewById<TextView>(R.id.tvDianShu5BettingAmount)
                "dianshu_1or5" -> view?.findViewById<TextView>(R.id.tvDianShu1Or5BettingAmount)
                else -> null
            }
            val currentAmount = betItemAmountTextView?.text?.toString()?.toLongOrNull() ?: 0L
            betItemAmountTextView?.text = (currentAmount + bei.coin).toString()
        }
    }

    /**
     * Flashes a winning target: alpha goes 1 → 0.5 → 1 over 500 ms, repeated 3 more times (about 2
     * s in total), and the flicker background is cleared when it ends.
     */
    private fun betItemDrawAnim(betItemKey: String) {
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenCreated {
            val betItemView = getBetItemViewByKey(betItemKey)
            betItemView?.setBackgroundResource(R.drawable.game_shape_board_game_draw_flicker)
            betItemView?.let { view ->
                val objectAnim = ObjectAnimator.ofFloat(view, View.ALPHA,1.0f,0.5f,1.0f)
                objectAnim.duration = 500
                objectAnim.repeatCount = 3
                objectAnim.start()
                objectAnim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.background = null
                    }
                })
            }
        }
    }

    /**
     * Fills the board with simulated coins in proportion to the elapsed round time. It is posted
     * so the targets have been measured, and it runs only while the round is open with a positive
     * countdown.
     */
    private fun showSimulateBettingCoin() {
        view?.findViewById<TextView>(R.id.tvBig)!!.post {
            val betItemViewList = arrayOf<View?>(
                view?.findViewById<View>(R.id.tvBig),
                view?.findViewById<View>(R.id.tvSmall),
                view?.findViewById<View>(R.id.tvSingle),
                view?.findViewById<View>(R.id.tvDouble),
                view?.findViewById<View>(R.id.llDianShu1),
                view?.findViewById<View>(R.id.llDianShu2),
                view?.findViewById<View>(R.id.llDianShu3),
                view?.findViewById<View>(R.id.llDianShu4),
                view?.findViewById<View>(R.id.llDianShu5),
                view?.findViewById<View>(R.id.llDianShu1Or5)
            )
            if (mBetGameInfo?.current_round?.is_locking == false) {
                if ((mBetGameInfo?.current_round?.countdown ?: 0) > 0) {
                    // The game type carries the round length in minutes after the "_"
                    val roundMinutes = gameType.split("_").getOrNull(1)?.toIntOrNull() ?: 1
                    val totalSecond = roundMinutes * 60
                    val remainingSecond = mBetGameInfo?.current_round?.countdown ?: totalSecond
                    // Example: for a 5-minute type with 200 s left, (300 - 200) / 5 = 20, so 21
                    // coins are placed; a countdown longer than the round gives a negative count
                    // and places none.
                    val betTimes = (totalSecond - remainingSecond) / roundMinutes
                    if (betTimes >= 0) {
                        for (i in 0..betTimes) {
                            // Coins are placed at random spots on random targets without
                            // animation.
                            val betItemView = betItemViewList.random()!!
                            val translationLoc = getAllowTranslationLoc(betItemView)
                            val coinViewCopy = makeRobotCoinView()
                            coinViewCopy.x = translationLoc.first.toFloat()
                            coinViewCopy.y = translationLoc.second.toFloat()
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans every item and returns the last one whose key matches, or null if none matches.
     */
    private fun getBetItemInfo(betItemKey: String?): BetItemInfo? {
        var betItemInfo: BetItemInfo? = null
        for (bii in mBetItemInfoList) {
            if (bii.key == betItemKey) {
                betItemInfo = bii
            }
        }
        return betItemInfo
    }

    /**
     * Flies a coin of the current chip from 20 dp right of clBottom's left edge, at its top, to a
     * random spot on the target.
     */
    private fun coinMoveToSpace(target: View): View {
        val targetCoordinate = getInitCodeLocation(view?.findViewById<View>(R.id.clBottom)!!)
        val coinViewCopy = makeCoinView(mCoin)
        coinMoveToSpace(target, coinViewCopy, targetCoordinate)
        return coinViewCopy
    }

    /**
     * An array with fewer than two values means "start from the coin's own left/top". All
     * positions come from left/top, which are relative to each view's parent.
     */
    private fun coinMoveToSpace(target: View, coinViewCopy: View, initStartLoc: IntArray) {
        val srcLocStart = if (initStartLoc.size < 2) {
            coinViewCopy.getLocation()
        } else {
            initStartLoc
        }
        val desLocStart = getAllowTranslationLoc(target)
        val desXStart: Int = desLocStart.first
        val desYStart: Int = desLocStart.second
        val animatorSet = AnimatorSet()
        // X and Y translations run together for 500 ms, from the start point to the chosen spot.
        animatorSet.play(ObjectAnimator.ofFloat(coinViewCopy, View.TRANSLATION_X, srcLocStart[0].toFloat(), desXStart.toFloat()))
            .with(ObjectAnimator.ofFloat(coinViewCopy, View.TRANSLATION_Y, srcLocStart[1].toFloat(), desYStart.toFloat()))
        animatorSet.duration = 500
        animatorSet.start()
    }

    /**
     * Inflates the coin without attaching it, then adds it to flBetCoinContainer; the background
     * and text colour are chosen from the configured coin list, and the text uses the K/M format.
     */
    private fun makeCoinView(coin: Long): View {
        val inflater = LayoutInflater.from(context)
        val container = view?.findViewById<ViewGroup>(R.id.flBetCoinContainer)
        val coinView = inflater.inflate(R.layout.game_layout_coin_view, container, false) as TextView
        coinView.let {
            it.isClickable = false
            view?.findViewById<FrameLayout>(R.id.flBetCoinContainer)!!.addView(coinView)
            val bettingAmountArray = ZodiacOrder.getConfig()?.bet?.coins
            val backgroundId = GameBetUtils.coinIconFor(coin, bettingAmountArray)
            val textColor = ResUtils.color(GameBetUtils.getDefaultCoinColor(coin, bettingAmountArray))
            it.text = MoneyFormat.formatKMLong(coin)
            it.setTextColor(textColor)
            it.setBackgroundResource(backgroundId)
        }
        return coinView
    }

    /**
     * Robot coins use a random one of the first four configured coin values, falling back to 2
     * when the config is missing or has fewer entries; the text is the plain number.
     */
    private fun makeRobotCoinView(): View {
        val inflater = LayoutInflater.from(requireContext())
        val coinView = inflater.inflate(R.layout.game_layout_coin_view, view?.findViewById<ViewGroup>(R.id.flBetCoinContainer), false) as TextView
        coinView.let {
            it.isClickable = false
            view?.findViewById<FrameLayout>(R.id.flBetCoinContainer)!!.addView(coinView)
            val bettingAmountArray = ZodiacOrder.getConfig()?.bet?.coins
            val amount = bettingAmountArray?.getOrNull((0..3).random()) ?: 2L
            val backgroundId = GameBetUtils.coinIconFor(amount, bettingAmountArray)
            val textColor = ResUtils.color(GameBetUtils.getDefaultCoinColor(amount, bettingAmountArray))
            it.text = amount.toString()
            it.setTextColor(textColor)
            it.setBackgroundResource(backgroundId)
        }
        return coinView
    }

    // Picks a random point inside the view, steering clear of its centre area
    private fun getAllowTranslationLoc(view: View): Pair<Int, Int> {
        // Coins are 25 dp wide and kept 2 dp inside the target. The view must already be laid out
        // and wider and taller than coin plus padding, or the ranges are empty and random()
        // throws.
        val padding = SmartUtil.dp2px(2f)
        val coinWidth = SmartUtil.dp2px(25f)
        val viewLoc = view.getLocation()
        val centerX = viewLoc[0] + view.width / 2
        val xStartRange = (viewLoc[0] + padding)..(viewLoc[0] + view.width - coinWidth - padding)
        // The centre band is 12 dp each side horizontally and 25 dp each side vertically, shifted
        // left and up by one coin width so the coin does not overlap it.
        val excludeXStartRange = (centerX - SmartUtil.dp2px(12f) - coinWidth)..(centerX + SmartUtil.dp2px(12f))
        // Splits the allowed x range into the parts before and after the centre band, with a
        // single-point range where a side has no room.
        val excludeXYStartRange = arrayListOf<IntRange>(
            if (xStartRange.first <= excludeXStartRange.first)
                (xStartRange.first..excludeXStartRange.first)
            else xStartRange.first..xStartRange.first,
            if (excludeXStartRange.last > xStartRange.last)
                (xStartRange.last..xStartRange.last)
            else (excludeXStartRange.last..xStartRange.last)
        )
        val centerY = viewLoc[1] + view.height / 2
        val yRange = (viewLoc[1] + padding)..(viewLoc[1] + view.height - coinWidth - padding)
        val excludeYStartRange: IntRange = (centerY - SmartUtil.dp2px(25f) - coinWidth)..(centerY + SmartUtil.dp2px(25f))
        val excludeYYStartRange = arrayListOf<IntRange>(
            if (yRange.first <= excludeYStartRange.first)
                (yRange.first..excludeYStartRange.first)
            else yRange.first..yRange.first,
            if (excludeYStartRange.last > yRange.last)
                (yRange.last..yRange.last)
            else (excludeYStartRange.last..yRange.last)
        )
        // Picks one axis at random; if it lands inside the centre band, the other axis is drawn
        // from the parts outside its band, so coins avoid the centre. Example at 1 px per dp, left
        // 100, width 100: x spans 102..173 and the band is 113..162, so x outside the band is
        // 102..113 or 162..173.
        return if ((0..1).random() == 1) {
            // from x
            val xStart = xStartRange.random()
            val yStart = if (excludeXStartRange.contains(xStart)) {
                excludeYYStartRange.random().random()
            } else {
                yRange.random()
            }
            Pair(xStart, yStart)
        } else {
            // from y
            val yStart = yRange.random()
            val xStart = if (excludeYStartRange.contains(yStart)) {
                excludeXYStartRange.random().random()
            } else {
                xStartRange.random()
            }
            Pair(xStart, yStart)
        }
    }
    /**
     * Left/top relative to the parent, not screen coordinates.
     */
    private fun View.getLocation() = intArrayOf(left, top)
    private fun getInitCodeLocation(target: View): IntArray {
        val paddingLeft = SmartUtil.dp2px(20f)
        return intArrayOf(target.left + paddingLeft, target.top)
    }

    /**
     * Empties every amount label; the !! requires all ten labels to have been found when the list
     * was first resolved.
     */
    private fun clearItemBettingAmount() {
        mBettingAmountViewList.forEach { betAmountTextView ->
            betAmountTextView!!.text = ""
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateBalance() {
        view?.findViewById<AppCompatTextView>(R.id.tvBalance)?.apply {
            text = UserLiveData.getInstance().value?.formatBalance()
        }
    }

    /**
     * Restores the user's own coins and amounts for the current round from the saved cache, only
     * when both the round number and the show_id match. Any failure is logged and ignored.
     */
    private fun showCurrentNumberCacheBetting(betGameInfo: BetGameInfo?) {
        if (betGameInfo != null) {
            try {
                val lastBettingCache = mViewModel.getLastBettingCache(betGameInfo.game_type)
                if (lastBettingCache != null && lastBettingCache.gameNumber == betGameInfo.current_round?.number) {
                    if (lastBettingCache.showId == UserLiveData.getInstance().value?.show_id){
                        lastBettingCache.bettingList?.let { updateItemBettingAmount(it) }
                        lastBettingCache.bettingList?.forEach { bettingItemInfo ->
                            val betItemView = getBetItemViewByKey(bettingItemInfo.key) ?: return@forEach
                            // Posted so each target has its size before a random spot is chosen.
                            betItemView.post {
                                val translationLoc = getAllowTranslationLoc(betItemView)
                                val coinViewCopy = makeCoinView(bettingItemInfo.coin)
                                coinViewCopy.x = translationLoc.first.toFloat()
                                coinViewCopy.y = translationLoc.second.toFloat()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * Drives the state label. An open round with countdown seconds above 0 starts a one-second
     * timer (45 s becomes 45000 ms); otherwise the round is locked and a delayed refresh is
     * requested at once.
     */
    internal fun showHeader(currentRound: BetRound?, lastRound: BetRound?) {
        if (currentRound != null) {
            val countDownMillisInFuture = (currentRound.countdown ?: 0) * 1000L
            // Any pending delayed refresh is cancelled first, so only the path taken below can
            // schedule one.
            mViewModel.cancelDelayUpdateGameState()
            if (currentRound.is_locking == false && countDownMillisInFuture > 0) {
                mCountDownTimer?.cancel()
                mCountDownTimer = object : CountDownTimer(countDownMillisInFuture, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        currentRound.is_locking = false
                        view?.findViewById<TextView>(R.id.tvState)?.setText(getString(R.string.game_opening_betting) + " " + GameTimeUtils.formatDuration(millisUntilFinished / 1000))
                        view?.findViewById<TextView>(R.id.tvState)?.setTextColor(ResUtils.color(R.color.theme_colorBtnNormal))
                    }

                    // At zero the round is locked locally and a delayed refresh is requested, so
                    // taps see is_locking before the server sends the next round.
                    override fun onFinish() {
                        mViewModel.delayUpdateGameState(gameType)
                        currentRound.is_locking = true
                        view?.findViewById<TextView>(R.id.tvState)?.setText(getString(R.string.game_stop_betting))
                        view?.findViewById<TextView>(R.id.tvState)?.setTextColor(ResUtils.color(R.color.theme_colorBtnNormal))
                    }
                }.start()
            } else {
                mViewModel.delayUpdateGameState(gameType)
                currentRound.is_locking = true
                mCountDownTimer?.cancel()
                view?.findViewById<TextView>(R.id.tvState)?.setText(getString(R.string.game_stop_betting))
                view?.findViewById<TextView>(R.id.tvState)?.setTextColor(ResUtils.color(R.color.theme_colorBtnNormal))
            }
        }

        // A cancelled or waiting last round shows a status label and clears the latest result; any
        // other status, including a null round, shows the formatted result and tips.
        when (lastRound?.cards_status) {
            CardsStatusEnum.CANCEL_DRAW.value -> {
                view?.findViewById<TextView>(R.id.tvTips)?.text = ""
                view?.findViewById<TextView>(R.id.tvResultState)!!.text = ResUtils.string(R.string.game_bet_record_state_cancel)
                view?.findViewById<TextView>(R.id.tvResultState)!!.visibility = View.VISIBLE
                mLatestPrizeAdapter.items = emptyList()
                mLatestPrizeAdapter.notifyDataSetChanged()
            }
            CardsStatusEnum.WAITING_DRAW.value -> {
                view?.findViewById<TextView>(R.id.tvTips)?.text = ""
                view?.findViewById<TextView>(R.id.tvResultState)!!.text = ResUtils.string(R.string.game_in_the_lottery)
                view?.findViewById<TextView>(R.id.tvResultState)!!.visibility = View.VISIBLE
                mLatestPrizeAdapter.items = emptyList()
                mLatestPrizeAdapter.notifyDataSetChanged()
            }
            else -> {
                val resultList = lastRound?.cards_dic?.lastResult(gameType)
                val formatNumberArray = GameBetUtils.formatNumberArray(gameType, resultList)
                // The latest-result list is left unchanged when formatting gives null.
                if (formatNumberArray != null) {
                    mLatestPrizeAdapter.items = formatNumberArray.toList()
                    mLatestPrizeAdapter.notifyDataSetChanged()
                }
                view?.findViewById<TextView>(R.id.tvTips)?.text = tipString(lastRound?.tip)
                view?.findViewById<TextView>(R.id.tvResultState)!!.visibility = View.GONE
            }
        }
    }

    /**
     * Joins the tips with "; ", so ["a", "b"] gives "a; b"; a null array gives an empty text.
     */
    private fun tipString(tip: Array<String>?): CharSequence {
        val tipBuilder = StringBuilder()
        tip?.forEachIndexed { index, s ->
            tipBuilder.append(s)
            if (index < tip.size - 1) {
                tipBuilder.append("; ")
            }
        }
        return tipBuilder
    }

    /**
     * The first line is the localized item name and the second is the odds at 12 dp.
     */
    private fun betSpanned(betItemInfo: BetItemInfo): Spanned {
        val spanned = SpannableStringBuilder()
        spanned.append(GameBetUtils.getLangOrEmpty(betItemInfo.key))
        spanned.append("\n")
        val odds = SpannableString(betItemInfo.odds)
        odds.setSpan(AbsoluteSizeSpan(SmartUtil.dp2px(12f)), 0, odds.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spanned.append(odds)
        return spanned
    }

    override fun viewModel(): Class<GameBetsMainViewModel> {
        return GameBetsMainViewModel::class.java
    }

    /**
     * Updates the chip, copies it onto every bet item so the next tap uses it, and keeps exactly
     * one chip marked selected.
     */
    internal fun updateSelectedCoin(adapter: MultiTypeAdapter, clickedItem: OrderSetting.SelectableCoin) {
        this.mCoin = clickedItem.coin
        mBetItemInfoList.forEach { it.coin = mCoin }
        adapter.items.forEach {
            (it as? OrderSetting.SelectableCoin)?.isSelected = false
        }
        clickedItem.isSelected = true
        adapter.notifyDataSetChanged()
    }

    /**
     * Delegates the roll to the dice box, tied to the fragment lifecycle; onAnimEnd receives a
     * Long from the dice box.
     */
    internal fun lotteryAnim(list: List<String>, onAnimEnd: (Long) -> Unit) {
        view?.findViewById<DiceBoxView>(R.id.viewDiceBox)?.rollDice(gameType, list, lifecycle, onAnimEnd)
    }

    /**
     * Applies a drawn result: clears the board, copies the result into last_round, flashes the
     * winning keys, moves current_round to the next number and redraws the header.
     */
    internal fun onDoAward(it: BetWSNoticeData, animTotalDuration: Long) {
        doEmpty()
        mBetGameInfo?.last_round?.apply {
            number = it.game_number
            tip = it.tip
            cards_dic = it.cards_dic
            cards_status = it.cards_status
            win_key = it.win_key
            win_key?.forEach { betItemKey ->
                betItemDrawAnim(betItemKey)
            }
        }
        mBetGameInfo?.current_round?.apply {
            Toaster.show(getString(R.string.game_the_number_of_phases_has_changed, it.next_round_game_number))
            number = it.next_round_game_number
            // The next countdown is reduced by the animation's whole seconds, e.g. 60 s minus 8500
            // ms gives 52 s. A result at or below zero becomes 0, so showHeader locks the round at
            // once. This also writes the adjusted value back into the message.
            it.next_round_countdown = (it.next_round_countdown ?: 0) - (animTotalDuration / 1000).toInt()
            countdown = if ((it.next_round_countdown ?: 0) > 0) it.next_round_countdown else 0
            is_locking = false
        }
        showHeader(mBetGameInfo?.current_round, mBetGameInfo?.last_round)
    }

    /**
     * Resets the board for a new round: labels, all coin views and pending coins.
     */
    private fun doEmpty() {
        clearItemBettingAmount()
        view?.findViewById<FrameLayout>(R.id.flBetCoinContainer)?.removeAllViews()
        mSelectedCoinViewList.clear()
    }

    // Simulated bets from other players while this room is not running the game
    private fun robot() {
        // Special users get no robot coins. launchWhenResumed pauses the loop while the fragment
        // is not resumed.
        if (!AppConfigHolder.isSpecialUser()) {
            lifecycle.coroutineScope.launchWhenResumed {
                val betItemViewList = arrayOf<View?>(
                    view?.findViewById<View>(R.id.tvBig),
                    view?.findViewById<View>(R.id.tvSmall),
                    view?.findViewById<View>(R.id.tvSingle),
                    view?.findViewById<View>(R.id.tvDouble),
                    view?.findViewById<View>(R.id.llDianShu1),
                    view?.findViewById<View>(R.id.llDianShu2),
                    view?.findViewById<View>(R.id.llDianShu3),
                    view?.findViewById<View>(R.id.llDianShu4),
                    view?.findViewById<View>(R.id.llDianShu5),
                    view?.findViewById<View>(R.id.llDianShu1Or5)
                )
                // The fragment's size is read once when the loop starts; top holds the height and
                // bottom the width, and each coin starts at x 0 or that width and a random y.
                val top = view?.height ?: 0
                val bottom = view?.width ?: 0
                // Each wait is 3000 ms divided by 1, 2 or 3, so 3000, 1500 or 1000 ms.
                delay(3000 / (1L..3L).random())
                while (true) {
                    // Robot coins appear only while the room is not running this game and the
                    // current round is open.
                    if (mLiveRoomRelation?.value?.type != gameType && mBetGameInfo?.current_round?.is_locking == false) {
                        val left = intArrayOf(0, bottom).random()
                        val right = (0..top).random()
                        coinMoveToSpace(betItemViewList.random()!!, makeRobotCoinView(), intArrayOf(
                            left,right
                        ))
                    }
                    delay(3000 / (1L..3L).random())
                }
            }
        }
    }

    /**
     * The timer is cancelled and the listener removed so no ticks or messages reach a destroyed
     * view.
     */
    override fun onDestroyView() {
        view?.findViewById<DiceBoxView>(R.id.viewDiceBox)?.clearAnimation()
        mCountDownTimer?.cancel()
        WebSocketService.removeListener(mEventListener)
        super.onDestroyView()
    }

    override fun onPagerError(e: Exception) {
        super.onPagerError(e)
        when(e){
            is ErrorCodeException -> {
                // Codes "9030" and "9029" show the unavailable state; every other failure shows
                // the generic error state.
                if (e.code == "9030" || e.code == "9029") {
                    (mStatusView as? LiveRoomGamePagerStatusView)?.showUnavailable()
                } else {
                    (mStatusView as? LiveRoomGamePagerStatusView)?.showError()
                }
            }
            else -> {
                (mStatusView as? LiveRoomGamePagerStatusView)?.showError()
            }
        }
    }

    /**
     * The chosen chip is saved each time the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        context?.apply {
            SPHelper.saveSelectedCoin(this,mCoin)
        }
    }
}
