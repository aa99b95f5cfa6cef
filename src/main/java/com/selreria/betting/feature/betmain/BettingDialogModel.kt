/*
 * Backs a betting dialog that holds the selected odds list, the stake and the preferred-odds flag,
 * and derives profit and order results from them. getLatestOdds runs a countdown loop; each time
 * it reaches zero it refreshes every selection's odds through the repository, handles closed
 * selections and republishes mGameOddList. calProfit reads that same list. postOrderCreate places
 * the order, writes the returned balance into UserLiveData, and can set mCountDown to 1 so the
 * running loop refreshes odds on its next tick.
 */
package com.selreria.betting.feature.betmain

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.selreria.betting.BettingApiService
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.enums.OddsFormat
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.DigitalUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

class BettingDialogModel : BaseViewModel() {

    private val mRepository = BetMainRepository()

    val mOrderResp = MutableLiveData<String>()
    val mCountDown = MutableLiveData<Int>()
    val mProfitNum = MutableLiveData<Double>()
    val mGameOddList = MutableLiveData<List<GameOddBean>>()
    /**
     * Sent as the betterOdds argument of getOddsTypes on every refresh round.
     */
    var mBetterOdds: String = "1"
        set(value) {
            field = value
        }
    var mAmount = 0.0
    /**
     * Incremented once per gate selection that closes, set to -1 when a selection closes in any
     * other bet type; nothing here resets it.
     */
    var mGateClosed = 0
    val mIsShowLoading = MutableLiveData<Boolean>()

    /**************************************
     * 計算預期利潤(顯示)
     **************************************/
    fun calProfit() {
        launch(block = {
            mGameOddList.value?.let { oddList ->
                var profitNumber = mAmount
                // Multiplies the stake by every leg. Stake 10 with European odds 1.5 and 2.0 gives
                // 10 × 1.5 × 2.0 = 30, so profit is 20. Other formats add 1 per leg, so 0.5 and
                // 1.0 give the same 20. An empty list gives 0. A null list leaves mProfitNum
                // unchanged.
                oddList.forEach { gameOddBean ->
                    profitNumber *= if (HandicapLiveData.getInstance().value == OddsFormat.EUROPE) {
                        gameOddBean.odd.toDouble()
                    } else {
                        gameOddBean.odd.toDouble() + 1
                    }
                }
                mProfitNum.value = profitNumber - mAmount
            }
        })
    }

    /**
     * 刷新賠率
     */
    private suspend fun refreshLatestOdds(
        orderPlaceList: List<GameOddBean>,
        betterOdds: String,
        betType: String,
    ) {
        var ids = ""
        // Builds one request key per selection as matchId,gameId,handicap,trend, joined by "|",
        // e.g. "m1,g1,h1,t1|m2,g2,h2,t2".
        orderPlaceList.indices.forEach { index ->
            ids += "${orderPlaceList[index].matchId}," +
                    "${orderPlaceList[index].gameId}," +
                    "${orderPlaceList[index].handicap}," +
                    "${orderPlaceList[index].trend}"
            if (index != orderPlaceList.size - 1) {
                ids += "|"
            }
        }
        val oddList = mRepository.getOddsTypes(ids, betterOdds, betType)
        Log.d("okhttp-getFollowOddttt", "oddList=${Gson().toJson(oddList)}")
        Log.d("okhttp-getFollowOddttt", "gameOddList1=${Gson().toJson(orderPlaceList)}")
        // 更新賠率 // 關盤剔除
        oddList.indices.forEach {
            if (oddList[it] == "0") {
                if (betType == MatchTypeEnum.GATE.value()) {
                    // For a gate-selected bean this removes it from the global gate map and clears
                    // its flag. The bean stays in orderPlaceList.
                    GateSelectionManager.toggleGateSelect(orderPlaceList[it]) // 取消接關
                    mGateClosed += 1
                } else {
                    mGateClosed = -1
                }
            } else {
                // The trend is computed before the odd is overwritten so that it compares the old
                // value with the new one.
                orderPlaceList[it].oddState = DigitalUtil.INSTANCE.compareOdd(orderPlaceList[it].odd, oddList[it]) // 計算漲跌
                orderPlaceList[it].odd = DigitalUtil.INSTANCE.formatOdd(oddList[it]) // 更新賠率
            }
        }
        Log.d("okhttp-getFollowOddttt", "gameOddList2=${Gson().toJson(orderPlaceList)}")
        // Re-posting the same list object notifies observers of the updated odds and states.
        mGameOddList.value = orderPlaceList
    }

    fun getLatestOdds(
        sportType: String,
        matchType: String,
    ) {
        // Ticks once a second from 10 down to 0, refreshes at 0, then restarts from 10.
        launch(block = {
            mCountDown.value = 10
            while (true) {
                delay(1000)
                mCountDown.value = mCountDown.value?.minus(1)
                // postOrderCreate can set the value to 1, which makes this check pass on the next
                // tick and refreshes odds early.
                if (mCountDown.value == 0) {
                    // The reset happens before the awaited refresh, so the next countdown starts
                    // only after the refresh returns.
                    mCountDown.value = 10
                    try {
                        mGameOddList.value?.let { it ->
                            refreshLatestOdds(
                                it,
                                mBetterOdds,
                                matchType,
                            )
                        }
                    } catch (e: Exception) {
                        // A network or HTTP failure drops only this round; cancellation and server
                        // error codes end the loop.
                        if (e is CancellationException || e is ErrorCodeException) throw e
                    }
                }
            }
        })
    }

    fun postOrderCreate(params: Map<String, String>) {
        // The order request returns the new balance. mOrderResp is posted before the balance is
        // applied.
        launch(
            block = {
                mIsShowLoading.value = true // 設置已投注，還是處於投注中
                val balance = mRepository.getBalance(params)
                mOrderResp.value = "order success"
                balance.balance?.toDouble()?.let { balanceNum ->
                    UserLiveData.getInstance().value?.apply {
                        // The same user object is reassigned so that balance observers fire.
                        this.balance = balanceNum
                        UserLiveData.getInstance().value = this
                    }
                }
            },
            onErrorHandler = { e: Exception ->
                if (e is ErrorCodeException) {
                    when (e.code) {
                        "1012", "1013", "1022" -> {
                            // Codes 1012, 1013 and 1022 trigger an odds refresh on the next loop
                            // tick.
                            mCountDown.value = 1 // 會影響倒數計時
                        }
                        "50117" -> {
                            toast.value = e.message
                            // 重新获取投注配置
                            val response = BettingApiService.apiService.getBetSettings()
                            // Reloaded settings also change the gate limit read by
                            // GateSelectionManager.getMaxSelectCount.
                            BettingConfigManager.betSettings = response.apiData().toMutableMap()
                        }
                        else -> {
                            toast.value = e.message
                        }
                    }
                }
            },
            onFinally = {
                mIsShowLoading.value = false // 投注訂單處理後，停止 loading
            },
            showLoading = true,
        )
    }
}
