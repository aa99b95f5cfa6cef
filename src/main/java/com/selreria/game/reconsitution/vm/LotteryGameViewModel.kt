/*
 * Holds the state of one lottery game screen (game info, last and current round, selected bet
 * items, chip value) as live data. init stores the game type and live id, then loads the info;
 * each load clears the selection, gives every item the chip and its play key, and starts a
 * per-second countdown on the current round. A WebSocket listener, added at construction and
 * removed in onCleared, sends draw and lock messages for this game to onDoAward and onLockAward,
 * which update the round objects in place. When a countdown ends or a round locks, a 10-second
 * poll refetches the info until one fetch succeeds.
 */
package com.selreria.game.reconsitution.vm

import androidx.fragment.app.FragmentActivity

import com.selreria.common.app.AppContext
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.EnhanceMutableLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.MessageListener
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.game.R
import com.selreria.game.api.GameApiService
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.bet.BetWSEvent
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.bean.reconsitution.entity.LotteryGameBetItemInfo
import com.selreria.game.bean.reconsitution.entity.LotteryGameCurrentRound
import com.selreria.game.bean.reconsitution.entity.LotteryGameInfo
import com.selreria.game.bean.reconsitution.entity.LotteryGameLastRound
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.feature.game.bet.LotteryGameRepository
import com.selreria.game.utils.GameBetUtils

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * 游戏对应的 ViewModel 的基类
 */
open class LotteryGameViewModel : BaseViewModel() {

    ///////////////////////////////////////////////////////////////////////////
    // fields
    ///////////////////////////////////////////////////////////////////////////
    val mRepository = LotteryGameRepository()

    /**
     * Set by init; every fetch uses it, and the listener drops any message whose game differs from
     * it.
     */
    var mGameType = ""
    var mLiveId = ""

    val gameInfo = EnhanceMutableLiveData<LotteryGameInfo>()
    val lastRound = EnhanceMutableLiveData<LotteryGameLastRound>()
    val currentRound = EnhanceMutableLiveData<LotteryGameCurrentRound>()
    val doAward = EnhanceMutableLiveData<Pair<LotteryGameCurrentRound?, LotteryGameLastRound?>>()
    val bettingAmountText = EnhanceMutableLiveData<String>()

    /**
     * Keyed by item key, and holds the same objects that gameInfo lists, so an isSelected flag
     * changed here shows once gameInfo is posted again.
     */
    var mSelectedBetItemMap = mutableMapOf<String, LotteryGameBetItemInfo>()

    /**
     * Chip amount given to every item; starts at the repository default and is replaced by
     * onCoinChanged.
     */
    var mCoin = mRepository.defaultCoin

    // 监听当前游戏的开奖、封盘消息
    private val mWsListener = object : MessageListener {
        // One parser is shared by all messages this listener receives.
        private val gson = GsonHolder.gson
        override fun onMessage(msg: String) {
            val event = gson.fromJson(msg, BetWSEvent::class.java)
            val action = event?.action
            // A message without a body is dropped before its action is looked at.
            val data = event?.data?.msg_body ?: return
            if (data.game != mGameType) return
            when (action) {
                MessageActionEnum.GAME_DO_AWARD.value() -> onDoAward(data)
                MessageActionEnum.GAME_LOCK_AWARD.value() -> onLockAward(data)
                else -> Unit
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // functions
    ///////////////////////////////////////////////////////////////////////////
    init {
        // Added at construction and removed in onCleared, so the listener lives exactly as long as
        // this ViewModel.
        WebSocketService.addListener(mWsListener)
    }

    fun init(gameType: String, liveId: String? = null) {
        mGameType = gameType
        mLiveId = liveId ?: ""
        getInfo(true)
    }

    private var mDelayUpdateGameStateJob: Job? = null
    private var mCurrentRoundJob: Job? = null

    /** 当前期倒计时，结束后封盘并延时刷新游戏状态 */
    protected fun countdown() {
        // Works on the round object held by currentRound, so each decrement changes that object in
        // place rather than a copy.
        val curInfo = currentRound.value ?: return
        // Only one loop may tick, since two loops would decrement the same object twice a second.
        mCurrentRoundJob?.cancel()
        mCurrentRoundJob = launch({
            // With countdown 3 the values 3, 2 and 1 are posted a second apart and the loop exits
            // at 0; a null or non-positive countdown skips straight to locking.
            while ((curInfo.countdown ?: 0) > 0) {
                currentRound.postValue(curInfo)
                delay(1000)
                curInfo.countdown = curInfo.countdown?.minus(1)
            }
            // At zero the round is marked locked and polling begins for the next round's state.
            curInfo.is_locking = true
            currentRound.postValue(curInfo)
            delayUpdateGameState()
        })
    }

    /** 每 10 秒重新拉取一次游戏状态，成功后结束 */
    protected fun delayUpdateGameState() {
        mDelayUpdateGameStateJob?.cancel()
        mDelayUpdateGameStateJob = launch({
            // The loop ends only through the cancel after a successful fetch; a failed fetch is
            // logged and retried 10 seconds later.
            while (true) {
                delay(1000 * 10)
                try {
                    val info = mRepository.fetchLotteryGameInfo(mGameType)
                    lastRound.value = info.last_round
                    currentRound.value = info.current_round
                    // Restarts the countdown on the freshly fetched round before this poll stops
                    // itself.
                    countdown()
                    mDelayUpdateGameStateJob?.cancel()
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
        }, showToast = false)
    }

    /** 取消延时刷新游戏状态 */
    protected fun cancelDelayUpdateGameState() {
        mDelayUpdateGameStateJob?.cancel()
    }

    /** 清空已选投注项 */
    fun clearSelection() {
        // Items are unselected by flag as well as removed from the map, then gameInfo is posted
        // again so observers redraw them.
        mSelectedBetItemMap.forEach { (_, betItem) -> betItem.isSelected = false }
        mSelectedBetItemMap.clear()
        gameInfo.postValue(gameInfo.value)
        compute()
    }

    fun getExplain(gameType: String, callback: (String) -> Unit) {
        launch({
            val res = GameApiService.getApiService().getExplain(gameType)
            // The callback gets an empty text when the explanation has no content.
            callback(res.apiData().content.orEmpty())
        }, showLoading = true)
    }

    /** 机选：每个玩法随机选中一个投注项 */
    fun machineSelection() {
        // Picks one random item per play; if that item has no key, the play adds nothing, even
        // when its other items have keys.
        clearSelection()
        val info = gameInfo.value
        val oddItems = info?.odds ?: emptyList()
        oddItems.forEach {
            val items = it.items ?: return@forEach
            val betItem = items.randomOrNull() ?: return@forEach
            val key = betItem.key ?: return@forEach
            betItem.isSelected = true
            mSelectedBetItemMap[key] = betItem
        }

        gameInfo.postValue(gameInfo.value)
        compute()
    }

    /**
     * 下注
     * @param execute 校验通过后的回调, (game_type, current_round, mutableList<BetItem>)
     */
    fun onBet(
        activity: FragmentActivity?,
        execute: (String, BetRound, MutableList<BetItemInfo>) -> Unit
    ) {
        // Without a configured maximum, no bet amount is too large.
        val maxTotal = ZodiacOrder.getConfig()?.bet?.max_bet_amount ?: Long.MAX_VALUE
        val balance = UserLiveData.getInstance().value?.balance ?: 0.0
        val bet = compute()
        val total = bet.second.toDouble()
        val isAnchor =
            UserLiveData.getInstance().value?.type == UserTypeEnum.ANCHOR.value()
        // Checks run in this order and only the first failure is shown: anchor, locked round,
        // empty selection, balance, then maximum.
        if (isAnchor) {
            toastStrId.value = R.string.game_anchors_may_not_place_bets
        } else if (currentRound.value?.is_locking == true) {
            toastStrId.value = R.string.game_stop_betting
        } else if (mSelectedBetItemMap.isEmpty()) {
            toastStrId.value = R.string.game_please_select_bet_item
        } else if (balance < total) {
            GameBetUtils.showInsufficientBalanceDialog(activity)
        } else if (total > maxTotal) {
            toast.value =
                ResUtils.string(R.string.game_exceed_the_maximum_amount, maxTotal.toString())
        } else {
            // The order gets new BetItemInfo copies, so it does not share the item objects the
            // screen shows.
            val betItems = mSelectedBetItemMap.values.map {
                BetItemInfo().also { betItem ->
                    betItem.key = it.key
                    betItem.odds = it.odds
                    betItem.isSelected = it.isSelected
                    betItem.betPlayKey = it.betPlayKey
                    betItem.betCount = it.betCount
                    betItem.betMultiple = it.betMultiple
                    betItem.coin = it.coin
                    betItem.gameType = it.gameType
                }
            }.toMutableList()
            val curRound = currentRound.value
            // Snapshot of the round at bet time; its fields are null when no round is loaded.
            val roundInfo = BetRound(mGameType, curRound?.number, curRound?.is_locking, curRound?.countdown)
            execute(mGameType, roundInfo, betItems)
        }

    }

    /**
     * 计算注数和总金额 (注数, 总金额)
     */
    fun compute(): Pair<Int, Long> {
        val betCount = mSelectedBetItemMap.size
        // The first item's chip stands for all, as getInfo and onCoinChanged give every item the
        // same chip; for 3 items at 10 the result is (3, 30).
        val coin = mSelectedBetItemMap.values.firstOrNull()?.coin ?: 0L
        val total = betCount * coin
        bettingAmountText.postValue(
            ResUtils.string(
                R.string.game_bets_total,
                betCount.toString(),
                MoneyFormat.format(total.toString())
            )
        )
        return Pair(betCount, total)
    }

    fun getInfo(showLoading: Boolean = false) {
        launch({
            val info = mRepository.fetchLotteryGameInfo(mGameType)
            // Cleared because the fetched info brings new item objects, so the old entries no
            // longer match the list.
            mSelectedBetItemMap.clear()
            // New items take the chosen chip, as onCoinChanged gives it to the old ones, and
            // their play's key, which the order sends as game_sub.
            info.odds?.forEach { play -> play.items?.forEach { item -> item.coin = mCoin; item.betPlayKey = play.key } }
            gameInfo.value = info
            lastRound.value = info.last_round
            currentRound.value = info.current_round
            countdown()
            compute()
        }, { pagerError.postValue(it) }, showToast = false, showLoading = showLoading)
    }

    /** 开奖 */
    open fun onDoAward(notice: BetWSNoticeData) {
        // Polling stops because the draw message itself carries the next round's number and
        // countdown.
        cancelDelayUpdateGameState()
        toast.postValue(
            ResUtils.string(
                R.string.game_the_number_of_phases_has_changed,
                notice.next_round_game_number
            )
        )

        // For this one game type, a change in draw date text between the current and next round
        // numbers triggers a full reload instead of updates in place.
        val gameType = GameTypeEnum.getGameTypeValue(mGameType)
        if (GameTypeEnum.LIU_HE_CAI.value() == gameType
            && isNewYear(notice.game_number, notice.next_round_game_number)
        ) {
            getInfo()
        } else {
            // The round objects are changed in place; if none is loaded yet, nothing is posted or
            // counted down.
            currentRound.value?.apply {
                number = notice.next_round_game_number
                countdown = notice.next_round_countdown
                is_locking = false
            }?.let {
                currentRound.postValue(it)
                countdown()
            }
            lastRound.value?.apply {
                number = notice.game_number
                cards_dic = notice.cards_dic
                tip = notice.tip
                win_key = notice.win_key
                cards_status = notice.cards_status
            }?.let {
                lastRound.postValue(it)
            }
            // Posted after both rounds are updated, so observers receive the new current round
            // with the drawn result.
            doAward.postValue(
                Pair(
                    currentRound.value,
                    lastRound.value
                )
            )
        }
    }

    /** 封盘 */
    fun onLockAward(notice: BetWSNoticeData) {
        // Polling starts first; the lock flag is then set on the current round and the round is
        // posted again.
        delayUpdateGameState()
        currentRound.value?.apply {
            is_locking = true
        }
        currentRound.postValue(currentRound.value)

    }

    /**
     * The chip is saved to preferences and given to every listed item; selected items are those
     * same objects, so compute already sees the new chip.
     */
    fun onCoinChanged(coin: Long) {
        mCoin = coin
        SPHelper.saveSelectedCoin(AppContext.application, coin)
        gameInfo.value?.apply {
            odds?.forEach { it.items?.forEach { item -> item.coin = coin } }
        }
        compute()
    }

    /** 点击投注项，切换选中状态 */
    fun onBetItemClick(item: LotteryGameBetItemInfo) {
        // An item without a key changes its flag but is never added to or removed from the map.
        item.isSelected = !item.isSelected
        if (item.isSelected) {
            item.key?.also { mSelectedBetItemMap.put(it, item) }
        } else {
            item.key?.also { mSelectedBetItemMap.remove(it) }
        }
        compute()
    }

    override fun onCleared() {
        WebSocketService.removeListener(mWsListener)
    }

    /** 当前期号与下一期号是否跨年 */
    private fun isNewYear(curRoundNo: String?, nextRoundNo: String?): Boolean {
        // Compares the draw date text of the two round numbers; any difference counts as a new
        // year.
        return GameBetUtils.getDrawDateText(curRoundNo) != GameBetUtils.getDrawDateText(nextRoundNo)
    }


}
