/*
 * Loads a live room's base and extra info and exposes them, plus player and stream-switch events,
 * through LiveData for the page to observe. init stores the room ids and starts the load, which
 * drives the inherited pager state fields (loading, content, empty, error). The ticket and timed
 * charging methods share payForRoomJob and cancel any earlier job first, so a new charge replaces
 * the previous one; cancelPayForRoomJob stops whichever is running.
 */
package com.selreria.lib_live.feature.live.player

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.live.LiveEnterBaseInfo
import com.selreria.common.data.entitys.live.LiveEnterExtraInfo
import com.selreria.common.data.entitys.live.LivePullUrl
import com.selreria.common.data.entitys.user.Balance
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * 播放器页面 ViewModel
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class PlayerViewModel : BaseViewModel() {

    private var mLiveId: String? = null
    private var mExitLiveRoomId: String? = null
    /**
     * Only the timed loop sets this: true after each successful charge, false once a charge fails.
     */
    var mPaying = false //  是否在扣费中

    private val mRepository = LiveEnterRepository()

    // 页面基本信息
    val baseInfo = MutableLiveData<LiveEnterBaseInfo>()
    // 页面拓展信息
    val extraInfo = MutableLiveData<LiveEnterExtraInfo>()

    /**
     * Set by onChangePull with the chosen stream's pull_url.
     */
    val pullUrl = MutableLiveData<String>()
    // 等待切换
    val waitChange = MutableLiveData<String>()
    // 播放器播放进度
    val playProgress = MutableLiveData<Pair<Int, Int>>()
    val playSeek = MutableLiveData<Int>()
    val playSwitch = MutableLiveData<Boolean>()
    val playStatus = MutableLiveData<Boolean>()
    // 付费房间扣费任务
    var payForRoomJob: Job? = null

    fun iAmAnchor() : Boolean{
        // Returns false when no user is cached.
        UserLiveData.getInstance().value?.let { return it.type == UserTypeEnum.ANCHOR.value()}
        return false
    }

    /**
     * Call this before either pay method, since they send mLiveId and fall back to an empty id
     * when it is unset.
     */
    fun init(liveId: String, exitLiveRoomId : String? = null) {
        this.mLiveId = liveId
        mExitLiveRoomId = exitLiveRoomId
        enterLiveRoom()
    }

    fun cancelPayForRoomJob(){
        payForRoomJob?.cancel()
    }

    // 获取当前直播间基本信息和拓展信息
    private fun enterLiveRoom() {
        launch(block = {
            pagerLoading.value = ""

            val baseInfo = mRepository.fetchEnterBaseInfo(mLiveId ?: "")
            val extraInfo = mRepository.fetchEnterExtraInfo(mLiveId ?: "")
            this@PlayerViewModel.baseInfo.value = baseInfo
            this@PlayerViewModel.extraInfo.value = extraInfo
            UserLiveData.getInstance().value?.let {
                // Copies the unread flag onto the cached user and reassigns it so UserLiveData
                // observers are notified.
                it.have_unread = extraInfo?.user?.have_unread
                UserLiveData.getInstance().value = it
            }
            pagerContent.value = true
        }, onErrorHandler = {
            val error = it as? ErrorCodeException
            if (error?.code == "100" || error?.code == "1010") {
                pagerEmpty.value = ""
            } else if (error?.code == "1009"){
                pagerError.value = error
            } else {
                pagerError.value = it
            }
        }, showLoading = false)
    }

    // 切换播放流
    fun onChangePull(lpu: LivePullUrl) {
        launch(block = {
            pullUrl.value = lpu.pull_url
        })
    }


    // 通知等待切换
    fun onWaitChange(){
        launch(block = {
            waitChange.value = "waitChange"
        })
    }

    // 门票房: 确认付款
    fun payForTicketRoom(onSuccess: () -> Unit, onFailed: (Exception) -> Unit){
        // Cancelling first stops a running timed loop from charging alongside this ticket
        // purchase.
        this.payForRoomJob?.cancel()
        this.payForRoomJob = launch(block = {
            val response = ApiService.getApi().buyTicket(mLiveId ?: "")
            val newBalance = response.apiData() as Balance?
            newBalance?.let { updateBalance(it) }
            onSuccess()
        }, onErrorHandler = {
            onFailed(it)
        }, showLoading = false)
    }

    // 计时收费房: 每分钟扣费一次, 失败后等待一个周期再结束
    fun payForTimingRoom(onSuccess: () -> Unit, onFailed: (Exception) -> Unit) {
        this.payForRoomJob?.cancel()
        payForRoomJob = launch(block = {
            var isFailed = false
            while (!isFailed){
                try {
                    // Each pass makes one charge request for this room, then waits 60 s (60 * 1000
                    // ms) before the next.
                    val response = ApiService.getApi().buyTicket(mLiveId ?: "")
                    val newBalance = response.apiData() as Balance?
                    mPaying = true
                    newBalance?.let { updateBalance(it) }
                    // Called once per successful minute, so three paid minutes give three calls.
                    onSuccess()
                }catch (e: Exception){
                    // Rethrowing cancellation lets cancelPayForRoomJob end the loop instead of it
                    // being reported through onFailed.
                    if (e is CancellationException) throw e
                    mPaying = false
                    onFailed(e)
                    LogUtils.e(e)
                    isFailed = true
                }
                delay(60 * 1000)
            }
        }, showLoading = false)
    }
}
