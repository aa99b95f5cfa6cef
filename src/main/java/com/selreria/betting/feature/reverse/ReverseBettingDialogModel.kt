/*
 * Runs the reverse-bet dialog: a repeating ten-second countdown refetches odds and yield rate for
 * the shown order, calProfit turns a stake into projected profit from the latest yield rate, and
 * postReverseOrder submits an order, then updates the shared bet maximum and the user balance. The
 * countdown runs only after getLatestOdds is called. mReverseBetShow and mLatestOdd must be set
 * first, or refreshes and cost updates do nothing. Some submit error codes set the countdown to 1,
 * so the loop refetches odds on its next tick.
 */
package com.selreria.betting.feature.reverse

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.bean.net.ReverseOrderBean
import com.selreria.betting.bean.reverse.ReverseBetShow
import com.selreria.betting.bean.reverse.ReverseOddItemBean
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.base.BaseViewModel
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.livedata.UserLiveData
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ReverseBettingDialogModel : BaseViewModel(){

    private val mRepository = ReverseApi()
    val mOrderResp = MutableLiveData<String>()
    val mCountDown = MutableLiveData<Int>()
    val mProfitNum = MutableLiveData<Double>()
    val mGameOddList = MutableLiveData<List<ReverseOddItemBean>>()
    val mIsShowLoading = MutableLiveData<Boolean>()
    val mLatestOdd = MutableLiveData<ReverseOrderBean>()
    var mReverseBetShow: ReverseBetShow? = null
    var mGateClosed = 0

    /**
     * Copies only odds and yield_rate into the object mLatestOdd already holds. If it holds none,
     * the response is discarded. Reassigning that same object notifies observers.
     */
    private suspend fun refreshLatestOdds(reverseOrderBean: ReverseOrderBean){
        val resp = mRepository.getReverseOrder(reverseOrderBean.match_id,reverseOrderBean.play,reverseOrderBean.trend)
        mLatestOdd.value?.let {
            it.odds = resp.odds
            it.yield_rate = resp.yield_rate
            mLatestOdd.value = it
        }

    }

    fun calProfit(num: Double){

        launch({
            // Records the stake on the shown order as its string form, for example 100.0 becomes
            // "100.0".
            mReverseBetShow?.reverseOrder?.total_cost = num.toString()
            // Profit is num * (yield_rate + 1) - num. For example, a stake of 100 at yield_rate
            // "0.85" gives 185 - 100 = 85. With no latest odd, res equals num, so profit is 0, and
            // a non-numeric rate counts as zero.
            var res = mLatestOdd.value?.let {
                (num * (it.yield_rate.toDoubleOrZero() + 1))
            } ?: num
            res = res - num

            mProfitNum.value = res
        })


    }

    fun getLatestOdds(){

        launch({
            mCountDown.value = 10

            delay(1000)

            // Counts down every second and refreshes the odds each time it reaches zero
            while (true) {
                mCountDown.value = mCountDown.value?.minus(1)

                // The countdown resets to 10 before the refresh. Because a failed refresh is
                // dropped, the next round still starts. Setting the countdown to 1 from elsewhere
                // makes the next tick land here.
                if (mCountDown.value == 0) {
                    mCountDown.value = 10
                    try {
                        mReverseBetShow?.reverseOrder?.let { refreshLatestOdds(it) }
                    } catch (e: Exception) {
                        // A network or HTTP failure drops only this round; cancellation and server
                        // error codes end the loop.
                        if (e is CancellationException || e is ErrorCodeException) throw e
                    }
                }

                delay(1000)

            }
        })


    }


    fun postReverseOrder(reverseOrder: ReverseOrderBean) {
        launch(block = {
            mIsShowLoading.value = true
            val result = mRepository.submitReverseOrder(reverseOrder)
            result.surplus?.let {
                // The server's surplus replaces the globally shared bet maximum.
                BettingConfigManager.minMaxBean?.bet_max = it
            }
            mOrderResp.value = "order success"
            result.balance?.let {
                UserLiveData.getInstance().value?.let { user ->
                    user.balance = it
                    // Reassigning the mutated user object pushes the new balance to observers.
                    UserLiveData.getInstance().value = user
                }
            }
        }, onErrorHandler = {
            if (it is ErrorCodeException) {

                when (it.code) {
                    "1012" -> {
                        // Forces an odds refetch on the next one-second tick, but only while the
                        // getLatestOdds loop is running.
                        mCountDown.value = 1
                    }
                    "1013" -> {
                        mCountDown.value = 1
                    }
                    "1022" -> {
                        mCountDown.value = 1
                    }
                    "50117" -> {
                        // This code and any other unlisted code show the server message as a
                        // toast.
                        toast.value = it.message
                    }
                    else -> {
                        toast.value = it.message
                    }
                }
            }
        }, onFinally = {
            mIsShowLoading.value = false

        }, showLoading = true)
    }
}
