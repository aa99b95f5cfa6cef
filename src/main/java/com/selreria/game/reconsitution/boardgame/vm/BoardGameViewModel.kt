/*
 * Places single bets and handles award notices for board-style lottery games. onBetItemClick runs
 * a fixed chain of checks, then creates an order through the API, writes the returned balance into
 * the shared user data, and records the bet with saveLastBettingCache. That cache is JSON in
 * shared preferences, keyed by game type, and getLastBettingCache reads it back. onDoAward moves
 * currentRound to the next round number. For one game type it first waits for a draw animation,
 * then posts the new round, the last round's results and a doAward pair.
 */
package com.selreria.game.reconsitution.boardgame.vm

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.EnhanceMutableLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.game.R
import com.selreria.game.api.GameApiService
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.bean.bet.LastBettingCache
import com.selreria.game.bean.reconsitution.entity.LotteryGameBetItemInfo
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.reconsitution.vm.LotteryGameViewModel
import com.selreria.game.utils.GameBetUtils
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.delay

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BoardGameViewModel : LotteryGameViewModel() {
    /**
     * onDoAward posts true here just before its five-second wait, so observers can start the draw
     * animation.
     */
    val inTheLottery = EnhanceMutableLiveData<Boolean>()
    //保存上次下注记录
    private fun saveLastBettingCache(bettingList: List<LotteryGameBetItemInfo>, gameType: String, gameNumber: String) {
        try {
            //组装上次投注数据，包括期数，游戏类型、下注信息
            var lastBettingCache = getLastBettingCache()
            //同一期下注
            if (lastBettingCache != null && lastBettingCache.gameNumber == gameNumber) {
                // A bet in the same round is appended after the earlier ones, and repeats are not
                // merged. For example, a cache of [A] plus a bet on B becomes [A, B].
                lastBettingCache.compatibleBettingList = lastBettingCache.compatibleBettingList.orEmpty() + bettingList
            } else {
                //换期清空数据
                lastBettingCache = LastBettingCache().apply {
                    showId = UserLiveData.getInstance().value?.show_id
                    this.gameType = gameType
                    this.gameNumber = gameNumber
                    compatibleBettingList = bettingList
                }
            }
            val json = GsonHolder.gson.toJson(lastBettingCache)
            // The cache is read back with mGameType, so merging only works when the gameType
            // passed in matches it; onBetItemClick passes mGameType.
            SPHelper.saveLastBetting(json, gameType)
        } catch (e: Exception) {
            // Errors while reading or writing the cache are only logged, so a successful bet is
            // never turned into a failure here.
            LogUtils.e(e)
        }

    }
    //获取上次下注记录
    fun getLastBettingCache(): LastBettingCache? {
        return try {
            // Returns null when nothing is stored or when the JSON cannot be parsed.
            SPHelper.getLastBetting(mGameType)?.run {
                GsonHolder.gson.fromJson(this, LastBettingCache::class.java)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }


    /**
     * 投注
     * @param activity  Activity
     * @param key 下注项key
     * @param onBet 下注操作
     * @param onSuccess  下注成功回调
     * @param onFailed  下注失败回调
     */
    fun onBetItemClick(
        activity: FragmentActivity?,
        key: String?,
        onBet: () -> View,
        onSuccess: (View?, LotteryGameBetItemInfo?) -> Unit,
        onFailed: (View?) -> Unit
    ) {
        //最大下注金额
        val maxBetAmount =
            ZodiacOrder.getConfig()?.bet?.max_bet_amount ?: Long.MAX_VALUE
        // A missing user counts as balance 0.0, so any bet with a positive coin falls into the
        // insufficient-balance branch.
        val balance = UserLiveData.getInstance().value?.balance ?: 0.0
        val currentRound = this.currentRound.value?.number ?: ""
        // Scans every odds group. If several items share the key, the last one wins.
        val betItemInfo = gameInfo.value?.odds?.run {
            var item: LotteryGameBetItemInfo? = null
            for (betType in this) {
                betType.items?.run {
                    for (betItem in this) {
                        if (betItem.key == key) {
                            item = betItem
                        }
                    }
                }
            }
            item
        }
        // If no item is found, coin is 0, so the balance check passes unless the balance is
        // negative, and the null-item branch is reached.
        val coin = betItemInfo?.coin ?: 0L
        val isAnchor =
            UserLiveData.getInstance().value?.type == UserTypeEnum.ANCHOR.value()
        // The order of the branches decides which message appears. For example, with balance 50.0
        // and coin 100 the dialog shows even when the coin also exceeds the maximum.
        when {
            isAnchor -> {
                // 主播都是不能下注的
                toastStrId.value = R.string.game_anchors_may_not_place_bets
            }
            this.currentRound.value?.is_locking == true -> {
                toastStrId.value = R.string.game_stop_betting
            }
            balance < coin -> {
                GameBetUtils.showInsufficientBalanceDialog(activity)
            }
            betItemInfo == null -> {
                toastStrId.value = R.string.game_please_select_bet_item
            }
            // With no config, the limit is Long.MAX_VALUE, so this branch never fires.
            coin > maxBetAmount -> {
                toast.value =
                    ResUtils.string(R.string.game_exceed_the_maximum_amount, maxBetAmount.toString())
            }
            else -> {
                //下注
                val coinView = onBet()
                // onBet runs before the request, so the same view goes to onSuccess or onFailed.
                launch(block = {
                    //兼容后台处理  7:1000,1:1000
                    val betInfo = "${betItemInfo.key}:${betItemInfo.coin}"
                    val betPlayKey =  betItemInfo.betPlayKey ?: ""
                    val apiBalance =
                        GameApiService.getApiService().createOrder(
                            mLiveId,
                            mGameType,
                            betPlayKey,
                            currentRound,
                            betInfo,
                            1,
                            null
                        )
                            .apiData().balance
                    //更新为接口返回的账户余额
                    apiBalance?.let { newBalance ->
                        UserLiveData.getInstance().value?.let { user ->
                            user.balance = newBalance
                            // The same user object is assigned again so that observers are
                            // notified of the new balance.
                            UserLiveData.getInstance().value = user
                        }
                    }
                    onSuccess(coinView, betItemInfo)
                    //保存上次下注记录
                    betItemInfo.run { saveLastBettingCache(arrayListOf(this), mGameType, currentRound) }
                }, onErrorHandler = {e->
                    toast.value = e.message
                    onFailed(coinView)
                })
            }
        }
    }

    override fun onDoAward(notice: BetWSNoticeData) {
        // Any pending delayed state update is cancelled before the notice is applied.
        cancelDelayUpdateGameState()
        // A notice whose next round number is already current is ignored.
        if (currentRound.value?.number != notice.next_round_game_number) {
            launch(block = {
                //新一期期号
                currentRound.value?.run {
                    // The number is set before the delay, so a repeated notice during the wait
                    // fails the check above.
                    number = notice.next_round_game_number
                }
                if (GameTypeEnum.getGameTypeValue(mGameType) == GameTypeEnum.BAI_JIA_LE.value()) {
                    //显示开奖动画
                    inTheLottery.postValue(true)
                    //等待动画播放结束
                    delay(5000)
                    //距离新一期倒计时
                    notice.next_round_countdown = (notice.next_round_countdown ?: 0) - 5
                }
                currentRound.value?.run {
                    number = notice.next_round_game_number
                    // For BAI_JIA_LE the countdown was reduced by five for the animation, so 30
                    // becomes 25, and null becomes -5.
                    countdown = notice.next_round_countdown

                    // The new round is unlocked, posted, and its countdown restarted, in that
                    // order.
                    is_locking = false
                    currentRound.postValue(this)
                    countdown()
                }
                lastRound.value?.run {
                    //上一局开奖信息
                    number = notice.game_number
                    // These results are copied only if lastRound already holds a value.
                    cards_dic = notice.cards_dic
                    tip = notice.tip
                    win_key = notice.win_key
                    cards_status = notice.cards_status
                    lastRound.postValue(this)
                }
                doAward.postValue(Pair(currentRound.value, lastRound.value))
            })
        }
    }
}
